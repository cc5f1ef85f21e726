// Stand-in for the Easemob demo (com.easemob.chatuidemo): the settings model, in preferences.
package com.easemob.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.applib.model.HXSDKModel;

/**
 * New-message settings, all on until the user turns them off.
 */
public class DemoHXSDKModel extends HXSDKModel {
    private static final String NOTIFICATION = "msg_notification";
    private static final String SOUND = "msg_sound";
    private static final String VIBRATE = "msg_vibrate";

    private final SharedPreferences prefs;

    public DemoHXSDKModel(Context context) {
        prefs = context.getSharedPreferences("hx_settings", Context.MODE_PRIVATE);
    }

    @Override
    public void setSettingMsgNotification(boolean enable) {
        prefs.edit().putBoolean(NOTIFICATION, enable).apply();
    }

    @Override
    public boolean getSettingMsgNotification() {
        return prefs.getBoolean(NOTIFICATION, true);
    }

    @Override
    public void setSettingMsgSound(boolean enable) {
        prefs.edit().putBoolean(SOUND, enable).apply();
    }

    @Override
    public boolean getSettingMsgSound() {
        return prefs.getBoolean(SOUND, true);
    }

    @Override
    public void setSettingMsgVibrate(boolean enable) {
        prefs.edit().putBoolean(VIBRATE, enable).apply();
    }

    @Override
    public boolean getSettingMsgVibrate() {
        return prefs.getBoolean(VIBRATE, true);
    }
}
