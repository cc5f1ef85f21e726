package com.torvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.EMMessage;
import com.garsatro.layout.BaseLayout;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.TaskManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pingplusplus.android.PaymentActivity;
import com.torvevia.base.MainActivity;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.data.base.Product;
import com.torvevia.layout.LoginLayout;
import com.torvevia.layout.buyer.ProductDetailLayout;
import com.torvevia.layout.seller.SellerMainLayout;

import stub.backend.BackendServer;
import stub.chat.ChatHub;

/**
 * Shared base of the job tests: the backend stand-in with its seed data, MainActivity from
 * its start, and a user's taps, typing and reading of the screen on top.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected static final String BUYER = "13800000001";
    protected static final String SELLER = "13900000001";
    protected static final String PASSWORD = "123456";

    /** Tasks sent to TaskManager's workers and not yet done. */
    private static final AtomicInteger running = new AtomicInteger();

    protected ActivityController<MainActivity> app;

    /** TaskManager's worker pool, counting the tasks sent to it and not yet done. */
    private static final class CountingPool extends ThreadPoolExecutor {
        CountingPool() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>(), r -> {
                Thread t = new Thread(r, "TaskManager");
                t.setDaemon(true);
                return t;
            });
        }

        @Override
        public void execute(Runnable r) {
            running.incrementAndGet();
            super.execute(r);
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            running.decrementAndGet();
        }
    }

    @Before
    public void startBackend() throws ReflectiveOperationException {
        BackendServer.start();
        BackendServer.reset();
        ChatHub.reset();
        Field f = TaskManager.class.getDeclaredField("mExecutor");
        f.setAccessible(true);
        if (!(f.get(TaskManager.getInstance()) instanceof CountingPool)) {
            f.set(TaskManager.getInstance(), new CountingPool());
        }
    }

    @After
    public void stopApp() {
        if (app != null) {
            settle();
            app.pause().stop().destroy();
        }
    }

    /** Starts the app; a first start shows the guide, a later one the home list. */
    protected void start(boolean firstStart) {
        if (!firstStart) {
            T.isFirstStart();
        }
        app = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
    }

    /** Stops the app and starts it again, as a later start. */
    protected void restart() {
        app.pause().stop().destroy();
        app = null;
        start(false);
    }

    /**
     * Runs the UI thread until the background work (requests, downloads, Bmob queries) and the
     * replies it posts are done.
     */
    protected void settle() {
        int quiet = 0;
        for (int i = 0; i < 1500 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            endDrawerSlide();
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && !working() ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean working() {
        if (running.get() > 0) {
            return true;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getName().equals("bmob-query")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Robolectric draws no frames, so the home screen's drawers never slide open or shut (they
     * stay hidden): ends a slide the app has begun where the frames would have taken it.
     */
    private void endDrawerSlide() {
        View d = app == null ? null : app.get().findViewById(R.id.main_drawer_layout);
        if (d == null) {
            return;
        }
        try {
            for (String name : new String[] {"mLeftDragger", "mRightDragger"}) {
                Field f = DrawerLayout.class.getDeclaredField(name);
                f.setAccessible(true);
                ViewDragHelper slide = (ViewDragHelper) f.get(d);
                if (slide.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
                    slide.abort();
                    d.requestLayout();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets time pass on the UI thread (delayed tasks, count-downs). */
    protected void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    protected BaseLayout top() {
        return LayoutManager.getInstance().getCurrent();
    }

    protected void assertScreen(Class<?> layout) {
        assertEquals(layout, top().getClass());
    }

    /**
     * A shown view, the last in drawing order (so a popup's before the screen's). With several
     * ids, each is looked up inside the one before.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V view(int... ids) {
        View v = app.get().getWindow().getDecorView();
        for (int id : ids) {
            v = last(v, x -> x.getId() == id, null);
            assertNotNull("no shown view " + Integer.toHexString(id) + " on " + top().getClass().getSimpleName(), v);
        }
        return (V) v;
    }

    /** Whether a view with this id is shown. */
    protected boolean shown(int id) {
        return last(app.get().getWindow().getDecorView(), x -> x.getId() == id, null) != null;
    }

    /** Whether a shown text view (a screen's or a popup's) reads this text. */
    protected boolean shows(String text) {
        return last(app.get().getWindow().getDecorView(),
                x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()), null) != null;
    }

    /** The last shown view in v (v included) that passes the test, else found. */
    private static View last(View v, Predicate<View> test, View found) {
        if (!v.isShown()) {
            return found;
        }
        if (test.test(v)) {
            found = v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found = last(((ViewGroup) v).getChildAt(i), test, found);
            }
        }
        return found;
    }

    /** The list of a ListView or a pull-to-refresh list. */
    protected ListView list(int id) {
        View v = view(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The data rows of a list, without its header and footer views. */
    protected int rows(int id) {
        ListView l = list(id);
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Data row n of a list as the list shows it (n -1: the header above the rows). */
    protected View row(int listId, int n) {
        ListView l = list(listId);
        return l.getAdapter().getView(n + l.getHeaderViewsCount(), null, l);
    }

    /** Data item n of a list. */
    @SuppressWarnings("unchecked")
    protected <D> D item(int listId, int n) {
        ListView l = list(listId);
        return (D) l.getAdapter().getItem(n + l.getHeaderViewsCount());
    }

    /** The first data row of a list whose item passes the test. */
    protected <D> int find(int listId, Predicate<D> test) {
        for (int n = 0; n < rows(listId); n++) {
            if (test.test(this.<D>item(listId, n))) {
                return n;
            }
        }
        throw new AssertionError("no such row");
    }

    protected String rowText(int listId, int n, int id) {
        return ((TextView) row(listId, n).findViewById(id)).getText().toString();
    }

    /** Whether data row n shows the view with this id. */
    protected boolean rowShows(int listId, int n, int id) {
        return row(listId, n).findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps data row n of a list, as the list's click listener gets it. */
    protected void tapRow(int id, int n) {
        ListView l = list(id);
        int p = n + l.getHeaderViewsCount();
        l.performItemClick(row(id, n), p, l.getAdapter().getItemId(p));
        settle();
    }

    protected void tapInRow(int listId, int n, int id) {
        row(listId, n).findViewById(id).performClick();
        settle();
    }

    /** Long-presses data row n, as the list's long-click listener gets it. */
    protected void longPressRow(int listId, int n) {
        ListView l = list(listId);
        int p = n + l.getHeaderViewsCount();
        l.getOnItemLongClickListener().onItemLongClick(l, row(listId, n), p, p);
        settle();
    }

    /** The text a list shows in place of rows; null while it has rows. */
    protected String emptyText(int listId) {
        View empty = list(listId).getEmptyView();
        return empty.isShown() ? ((TextView) empty.findViewById(R.id.text)).getText().toString() : null;
    }

    /** Opens the home list's product with this title. */
    protected void openProduct(String title) {
        tapRow(R.id.lv_ptr, find(R.id.lv_ptr, (Product p) -> title.equals(p.prodTitle)));
        assertScreen(ProductDetailLayout.class);
    }

    /** Opens the home screen's menu (its right drawer) if it isn't open. */
    protected void menu() {
        if (!app.get().findViewById(R.id.main_right_drawer_layout).isShown()) {
            tap(R.id.btn_right);
        }
    }

    /** Taps an entry of the home screen's menu. */
    protected void tapMenu(int id) {
        menu();
        tap(R.id.main_right_drawer_layout, id);
    }

    /** Logs in from the home screen's menu, as a user does, and comes back home. */
    protected void login(String phone) {
        tapMenu(R.id.btn_login);
        loginHere(phone);
    }

    /** Logs in on the login screen on top. */
    protected void loginHere(String phone) {
        assertScreen(LoginLayout.class);
        type(R.id.text2, phone);
        type(R.id.text3, PASSWORD);
        tap(R.id.btn_submit);
    }

    /** From the home screen into seller mode, once the mode dialog has closed itself. */
    protected void toSellerMode() {
        tapMenu(R.id.button7);
        pass(1600);
        assertScreen(SellerMainLayout.class);
    }

    /** Logs in, switches to seller mode and opens an entry of the seller's screen. */
    protected void sellerScreen(String phone, int entryId) {
        start(false);
        login(phone);
        toSellerMode();
        tap(entryId);
    }

    /** Taps day n's tab on a screen of booking times (the first day's is 0). */
    protected void tapDay(int n) {
        ((ViewGroup) view(R.id.layout_main)).getChildAt(n).performClick();
        settle();
    }

    /** Taps slot n of the day shown on a screen of booking times. */
    protected void tapSlot(int n) {
        GridView g = view(R.id.gv);
        g.performItemClick(g.getAdapter().getView(n, null, g), n, n);
        settle();
    }

    /** Taps a photo box, "from the album", and the gallery hands back a w x h picture. */
    protected void pickPhoto(int boxId, int w, int h) throws IOException {
        File picked = File.createTempFile("picked", ".png", app.get().getCacheDir());
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", picked);
        tap(boxId);
        tap(R.id.btn_album);
        Intent pick = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(app.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
    }

    /**
     * Runs the payment stand-in on the charge the app handed it, switched to paid or not, and
     * hands its answer back to the app; the charge.
     */
    protected JSONObject pay(boolean paid) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(app.get()).getNextStartedActivityForResult();
        assertEquals("com.torvevia.base.wxapi.WXPayEntryActivity", asked.intent.getComponent().getClassName());
        Field f = PaymentActivity.class.getDeclaredField("paid");
        f.setAccessible(true);
        f.setBoolean(null, paid);
        try {
            Activity pay = Robolectric.buildActivity(PaymentActivity.class, asked.intent).setup().get();
            shadowOf(app.get()).receiveResult(asked.intent, shadowOf(pay).getResultCode(),
                    shadowOf(pay).getResultIntent());
        } finally {
            f.setBoolean(null, false);
        }
        settle();
        return new JSONObject(asked.intent.getStringExtra(PaymentActivity.EXTRA_CHARGE));
    }

    /** The text of the share sheet the app opened. */
    protected String shared() {
        Intent chooser = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Another user's message to the logged-in buyer (10001) through the chat stand-in; the
     * new-message notice then shown, if any.
     */
    protected Notification receive(String from, String name, String text) {
        EMMessage m = EMMessage.createTxtSendMessage(text, "10001");
        m.setFrom(from);
        m.setAttribute("RGIMUserName", name);
        ChatHub.send(m);
        settle();
        return shadowOf(APP.getContext().getSystemService(NotificationManager.class)).getNotification(HXNotifier.NOTIFY_ID);
    }

    protected void tap(int... ids) {
        view(ids).performClick();
        settle();
    }

    protected void type(int id, String text) {
        EditText e = view(id);
        e.setText(text);
    }

    protected String text(int... ids) {
        return ((TextView) view(ids)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A request to the backend stand-in (a path on it, or a full URL), a GET or, with a JSON
     * body, a POST: the reply's body, or a redirect's target. An error status throws.
     */
    protected static String http(String url, String... json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("/") ? BackendServer.HOST + url : url)
                .openConnection();
        c.setInstanceFollowRedirects(false);
        if (json.length > 0) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json[0].getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() == 302) {
            return c.getHeaderField("Location");
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A GET to the backend stand-in that answers JSON. */
    protected static JSONObject json(String url) throws Exception {
        return new JSONObject(http(url));
    }
}
