// Stand-in for the Easemob IM SDK 2.x (com.easemob.chat): the new-message notice options.
package com.easemob.chat;

/**
 * Read by the notifier (HXNotifier) for each incoming message. All on by default.
 */
public class EMChatOptions {
    private boolean notificationEnable = true;
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;

    public void setNotificationEnable(boolean enable) {
        notificationEnable = enable;
    }

    public boolean getNotificationEnable() {
        return notificationEnable;
    }

    public void setNoticeBySound(boolean sound) {
        noticeBySound = sound;
    }

    public boolean getNoticedBySound() {
        return noticeBySound;
    }

    public void setNoticedByVibrate(boolean vibrate) {
        noticedByVibrate = vibrate;
    }

    public boolean getNoticedByVibrate() {
        return noticedByVibrate;
    }
}
