// Stand-in for the Easemob demo glue (com.easemob.chatuidemo): the app's chat helper.
package com.easemob.chatuidemo;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

/**
 * Set up once from Application.onCreate: the settings model, the chat options read from it, and
 * the notifier for incoming messages.
 */
public class ChatManager extends HXSDKHelper {
    private static ChatManager instance;

    private HXNotifier.HXNotificationInfoProvider provider;
    private HXNotifier notifier;

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /** The receiver of incoming voice calls; this stand-in's chat carries none, so it is unused. */
    public void setCallReceiver(BroadcastReceiver receiver) {
    }

    public void setHXNotificationInfoProvider(HXNotifier.HXNotificationInfoProvider provider) {
        this.provider = provider;
    }

    /** Needs no network. A second call (a new Application) replaces the notifier. */
    public boolean init(Context context) {
        Context app = context.getApplicationContext();
        DemoHXSDKModel demoModel = new DemoHXSDKModel(app);
        model = demoModel;
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setNotificationEnable(demoModel.getSettingMsgNotification());
        options.setNoticeBySound(demoModel.getSettingMsgSound());
        options.setNoticedByVibrate(demoModel.getSettingMsgVibrate());
        if (notifier != null) {
            EMChatManager.getInstance().removeMessageListener(notifier);
        }
        notifier = new HXNotifier(app, provider);
        EMChatManager.getInstance().addMessageListener(notifier);
        return true;
    }
}
