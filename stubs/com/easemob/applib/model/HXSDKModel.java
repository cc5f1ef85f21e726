// Stand-in for the Easemob demo "applib" (com.easemob.applib.model): the chat settings model.
package com.easemob.applib.model;

/**
 * The three new-message settings, kept across starts by the app's model.
 */
public abstract class HXSDKModel {
    public abstract void setSettingMsgNotification(boolean enable);

    public abstract boolean getSettingMsgNotification();

    public abstract void setSettingMsgSound(boolean enable);

    public abstract boolean getSettingMsgSound();

    public abstract void setSettingMsgVibrate(boolean enable);

    public abstract boolean getSettingMsgVibrate();
}
