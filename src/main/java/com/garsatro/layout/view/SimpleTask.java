package com.garsatro.layout.view;

/**
 * A task run by TaskManager: onBGThread on a worker thread, then onUIThread with its result on
 * the UI thread. Both hooks do nothing by default.
 */
public abstract class SimpleTask {

    public Object onBGThread(Object... params) throws Exception {
        return null;
    }

    public void onUIThread(Object result, Object... params) throws Exception {
    }
}
