package com.garsatro.core;

import android.util.Log;

/**
 * Logger with the tag and debug switch set through BaseApplication. Errors are always logged,
 * info only in debug mode.
 */
public final class L {

    static String sTag = "garsatro";

    static boolean sDebug = true;

    private L() {
    }

    public static void e(Throwable t) {
        Log.e(sTag, String.valueOf(t), t);
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(sTag, String.valueOf(msg));
        }
    }
}
