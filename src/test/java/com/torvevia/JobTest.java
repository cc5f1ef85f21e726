package com.torvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.garsatro.layout.BaseLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.TaskManager;
import com.torvevia.base.MainActivity;
import com.torvevia.base.R;
import com.torvevia.core.T;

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

    protected ActivityController<MainActivity> app;

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
        ChatHub.reset();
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
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && !working() ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean working() {
        try {
            Field f = TaskManager.class.getDeclaredField("mExecutor");
            f.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(TaskManager.getInstance());
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                return true;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getName().equals("bmob-query")) {
                return true;
            }
        }
        return false;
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
     * A shown view, the last in drawing order (so a popup's before the screen's), else one on
     * the screen on top. With several ids, each is looked up inside the one before.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V view(int... ids) {
        View v = app.get().getWindow().getDecorView();
        for (int id : ids) {
            View found = shown(v, id, null);
            v = found != null ? found : v.findViewById(id);
            assertNotNull("no view " + Integer.toHexString(id) + " on " + top().getClass().getSimpleName(), v);
        }
        return (V) v;
    }

    private static View shown(View v, int id, View found) {
        if (!v.isShown()) {
            return found;
        }
        if (v.getId() == id) {
            found = v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found = shown(((ViewGroup) v).getChildAt(i), id, found);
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

    /** Taps data row n of a list, as the list's click listener gets it. */
    protected void tapRow(int id, int n) {
        ListView l = list(id);
        int p = n + l.getHeaderViewsCount();
        l.performItemClick(l.getAdapter().getView(p, null, l), p, l.getAdapter().getItemId(p));
        settle();
    }

    /** Logs in from the home screen's drawer, as a user does, and comes back home. */
    protected void login(String phone) {
        tap(R.id.btn_login);
        type(R.id.text2, phone);
        type(R.id.text3, PASSWORD);
        tap(R.id.btn_submit);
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
}
