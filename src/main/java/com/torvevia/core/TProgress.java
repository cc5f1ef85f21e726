package com.torvevia.core;

import android.app.Activity;
import android.app.ProgressDialog;

import com.garsatro.layout.LayoutManager;

/**
 * One modal progress dialog over the current activity. Shows and hides need not pair: a show
 * while shown only changes the text, and hide closes it whatever came before.
 */
public class TProgress {

    private static final String DEFAULT_TEXT = "正在加载...";

    private static ProgressDialog sDialog;

    private static boolean sForbidGoback;

    public static void show() {
        show(DEFAULT_TEXT);
    }

    public static void show(String msg) {
        Activity activity = LayoutManager.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        if (sDialog == null) {
            sDialog = new ProgressDialog(activity);
        }
        sDialog.setMessage(msg);
        // Back cannot close a progress shown after setForbidGoback.
        sDialog.setCancelable(!sForbidGoback);
        sDialog.show();
    }

    /** Closes the progress only, and lifts setForbidGoback. */
    public static void hide() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
        sForbidGoback = false;
    }

    /** The next progress blocks the back key until hide. */
    public static void setForbidGoback() {
        sForbidGoback = true;
    }
}
