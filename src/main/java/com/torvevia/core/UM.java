package com.torvevia.core;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events, reported through Umeng.
 */
public class UM {

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(APP.getContext(), eventId);
    }
}
