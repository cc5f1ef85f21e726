// Stand-in for the Umeng analytics SDK (com.umeng.analytics): custom events, counted in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MobclickAgent {
    private static final Map<String, Integer> COUNTS = new ConcurrentHashMap<String, Integer>();

    public static void onEvent(Context context, String eventId) {
        COUNTS.merge(eventId, 1, Integer::sum);
    }

    /** How often eventId was reported in this process. */
    public static int getCount(String eventId) {
        Integer count = COUNTS.get(eventId);
        return count == null ? 0 : count;
    }
}
