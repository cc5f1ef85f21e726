package com.garsatro.layout;

import android.os.Handler;
import android.os.Looper;

import com.garsatro.core.L;
import com.garsatro.layout.utils.DelayTask;
import com.garsatro.layout.view.SimpleTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the UI thread (the main looper) or on worker threads. Exceptions thrown by a
 * task's hooks are logged, not passed on.
 */
public class TaskManager {

    private static TaskManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "TaskManager");
        t.setDaemon(true);
        return t;
    });

    private TaskManager() {
    }

    public static synchronized TaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new TaskManager();
        }
        return sInstance;
    }

    /** Posts r to the UI thread. */
    public void async(Runnable r) {
        mHandler.post(r);
    }

    /**
     * onBGThread on a worker, then onUIThread on the UI thread. A DelayTask skips the worker
     * and reaches onUIThread after its delay.
     */
    public void async(final SimpleTask task, final Object... params) {
        if (task instanceof DelayTask) {
            mHandler.postDelayed(() -> onUIThread(task, null, params), ((DelayTask) task).getDelay());
            return;
        }
        mExecutor.execute(() -> {
            Object result = null;
            try {
                result = task.onBGThread(params);
            } catch (Exception e) {
                L.e(e);
            }
            final Object r = result;
            mHandler.post(() -> onUIThread(task, r, params));
        });
    }

    private static void onUIThread(SimpleTask task, Object result, Object... params) {
        try {
            task.onUIThread(result, params);
        } catch (Exception e) {
            L.e(e);
        }
    }
}
