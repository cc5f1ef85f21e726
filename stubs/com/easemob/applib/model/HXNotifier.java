// Stand-in for the Easemob demo "applib" (com.easemob.applib.model): the new-message notifier.
package com.easemob.applib.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;

/**
 * Posts one notification for incoming messages, worded by the app's provider and following the
 * chat options (on/off, sound, vibrate).
 */
public class HXNotifier implements EMMessageListener {
    public static final int NOTIFY_ID = 341;
    private static final String CHANNEL = "chat";

    /** The app says what a notification shows and opens. */
    public static interface HXNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        /** Null: the app name. */
        String getTitle(EMMessage message);

        /** 0: the app icon. */
        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    private final Context context;
    private final HXNotificationInfoProvider provider;

    public HXNotifier(Context context, HXNotificationInfoProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    /**
     * This stub posts a notification, with its sound and vibration, for every incoming message,
     * whether the app is in front or not. The demo's notifier treats a foreground app differently
     * and skips tones that come less than a second apart.
     */
    @Override
    public void onMessage(EMMessage message) {
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        if (!options.getNotificationEnable()) {
            return;
        }
        int users = 0;
        int messages = 0;
        for (EMConversation c : EMChatManager.getInstance().getConversations()) {
            if (c.getUnreadMsgCount() > 0) {
                users++;
                messages += c.getUnreadMsgCount();
            }
        }
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        String title = provider.getTitle(message);
        int icon = provider.getSmallIcon(message);
        if (icon == 0) {
            icon = context.getApplicationInfo().icon != 0
                    ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        }
        String text = provider.getDisplayedText(message);
        int defaults = (options.getNoticedBySound() ? Notification.DEFAULT_SOUND : 0)
                | (options.getNoticedByVibrate() ? Notification.DEFAULT_VIBRATE : 0);
        PendingIntent open = PendingIntent.getActivity(context, NOTIFY_ID, provider.getLaunchIntent(message),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, appName,
                NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(icon)
                .setContentTitle(title != null ? title : appName)
                .setTicker(text)
                .setContentText(messages > 1 ? provider.getLatestText(message, users, messages) : text)
                .setWhen(message.getMsgTime())
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(open)
                .build();
        manager.notify(NOTIFY_ID, notification);
    }
}
