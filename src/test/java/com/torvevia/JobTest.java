package com.torvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.garsatro.layout.BaseLayout;
import com.garsatro.layout.LayoutManager;
import com.torvevia.base.MainActivity;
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

    /** Runs the UI thread until the background work and the replies it waits for are done. */
    protected void settle() {
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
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

    /** A view of the screen on top. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V view(int id) {
        View v = top().getView().findViewById(id);
        assertNotNull("no view " + Integer.toHexString(id) + " on " + top().getClass().getSimpleName(), v);
        return (V) v;
    }

    protected void tap(int id) {
        view(id).performClick();
        settle();
    }

    protected void type(int id, String text) {
        EditText e = view(id);
        e.setText(text);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
