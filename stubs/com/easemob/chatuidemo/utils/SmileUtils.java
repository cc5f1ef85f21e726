// Stand-in for the Easemob demo (com.easemob.chatuidemo.utils): emoticon text.
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * The app ships no emoticon images, so tokens like "[):]" stay as text.
 */
public class SmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
