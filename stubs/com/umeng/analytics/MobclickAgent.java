// Stand-in for the Umeng analytics SDK (com.umeng.analytics): custom events, sent nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** Nothing here collects events, so the report goes nowhere. */
    public static void onEvent(Context context, String eventId) {
    }
}
