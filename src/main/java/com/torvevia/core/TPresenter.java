package com.torvevia.core;

import com.garsatro.core.L;

/**
 * A unit of work with its progress hooks. The hooks do nothing by default.
 */
public abstract class TPresenter {

    public abstract void run();

    /** Runs run() on the calling thread. */
    public void sync() {
        run();
    }

    /** Before the work starts; onPresenterFinish follows, whatever the outcome. */
    public void onPresenterStart() {
    }

    public void onPresenterFinish() {
    }

    /** The input was not valid, so nothing was started. Silent by default. */
    public void onPresenterError() {
    }

    /** The work failed with a code (an HTTP status, or 0) and a message. Logged by default. */
    public void onPresenterError(int code, String msg) {
        L.i("presenter error " + code + ": " + msg);
    }
}
