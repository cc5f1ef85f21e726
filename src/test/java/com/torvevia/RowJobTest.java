package com.torvevia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;

import com.garsatro.layout.TaskManager;

import stub.backend.BackendServer;

/**
 * Job tests on list screens (orders, collections): rows and the buttons in them, and a settle
 * that also waits for the requests still running on TaskManager's workers.
 */
public abstract class RowJobTest extends JobTest {

    private static final AtomicInteger running = new AtomicInteger();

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
    public void countWorkers() throws ReflectiveOperationException {
        Field f = TaskManager.class.getDeclaredField("mExecutor");
        f.setAccessible(true);
        if (!(f.get(TaskManager.getInstance()) instanceof CountingPool)) {
            f.set(TaskManager.getInstance(), new CountingPool());
        }
    }

    /** Also waits for the requests still running on a worker (a loaded machine answers slowly). */
    @Override
    protected void settle() {
        super.settle();
        for (int i = 0; i < 100 && (running.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            super.settle();
        }
    }

    /** Data row n of a list as the list shows it. */
    protected View row(int listId, int n) {
        ListView l = list(listId);
        int p = n + l.getHeaderViewsCount();
        return l.getAdapter().getView(p, null, l);
    }

    protected String rowText(int listId, int n, int id) {
        return ((TextView) row(listId, n).findViewById(id)).getText().toString();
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

    /** A GET to the backend stand-in; a redirect gives its target. */
    protected static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.HOST + path).openConnection();
        c.setInstanceFollowRedirects(false);
        if (c.getResponseCode() == 302) {
            return c.getHeaderField("Location");
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
