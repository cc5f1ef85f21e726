package com.torvevia.core;

import android.os.Looper;
import android.widget.Toast;

import com.garsatro.core.U;
import com.garsatro.layout.TaskManager;

/**
 * Short toasts with the application context. Callable from any thread; empty text shows nothing.
 */
public class TToast {

    public static void show(final String text) {
        if (U.isNull(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(APP.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            TaskManager.getInstance().async(() -> show(text));
        }
    }
}
