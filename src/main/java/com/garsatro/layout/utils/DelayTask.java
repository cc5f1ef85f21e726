package com.garsatro.layout.utils;

import com.garsatro.layout.view.SimpleTask;

/**
 * Calls onUIThread on the UI thread once the delay has passed. Run it with TaskManager.async.
 */
public class DelayTask extends SimpleTask {

    private final long mDelay;

    public DelayTask(long delayMs) {
        mDelay = delayMs;
    }

    public long getDelay() {
        return mDelay;
    }
}
