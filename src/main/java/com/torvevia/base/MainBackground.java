package com.torvevia.base;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.garsatro.helper.IntentHelper;
import com.garsatro.layout.IBackground;
import com.garsatro.layout.LayoutManager;
import com.torvevia.controller.PushBindController;
import com.torvevia.controller.PushUnbindController;
import com.torvevia.core.APP;
import com.torvevia.core.AppConstants;
import com.torvevia.core.Event;
import com.torvevia.core.T;
import com.torvevia.layout.SplashLayout;

import de.greenrobot.event.EventBus;
import stub.push.PushService;
import stub.push.PushListener;

/**
 * The main activity's background: shows SplashLayout first and, while the activity lives,
 * receives the EventBus events no layout handles (chat, share, push, new version).
 */
public class MainBackground implements IBackground, EMMessageListener {

    @Override
    public void onAttach(Activity activity) {
        EventBus.getDefault().register(this);
        EMChatManager.getInstance().addMessageListener(this);
        // The push service hands over its channel id, which login and register send along.
        PushService.start(activity, new PushListener() {
            @Override
            public void onBind(String channelId) {
                APP.getPref().setPushToken(channelId);
                if (T.isLogin()) {
                    EventBus.getDefault().post(new Event.BindPush());
                }
            }
        });
        LayoutManager.getInstance().add(new SplashLayout());
    }

    @Override
    public void onDetach() {
        EMChatManager.getInstance().removeMessageListener(this);
        EventBus.getDefault().unregister(this);
    }

    /** One ChatNewEvent per incoming chat message. */
    @Override
    public void onMessage(EMMessage message) {
        EventBus.getDefault().post(new Event.ChatNewEvent());
    }

    /** Opens the conversation, with the extras of APP's notification intent. */
    public void onEventMainThread(Event.Chat event) {
        Intent intent = new Intent(APP.getContext(), ChatActivity.class);
        intent.putExtra("userId", event.userId);
        intent.putExtra("chatType", 1);
        intent.putExtra("userPhoto", event.userPhoto);
        intent.putExtra("account", event.account);
        intent.putExtra("permit", event.permit);
        LayoutManager.getInstance().startActivity(intent);
    }

    public void onEventMainThread(Event.Share event) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, event.title);
        intent.putExtra(Intent.EXTRA_TEXT, event.title + " " + event.url);
        LayoutManager.getInstance().startActivity(Intent.createChooser(intent, "分享到"));
    }

    public void onEventMainThread(Event.ChatLoad event) {
        chatLogin();
    }

    /**
     * LoginLayout posts UserChange before ChatLogin, so screens read the unread count before
     * the chat is the new user's: UserChange again makes them read it anew.
     */
    public void onEventMainThread(Event.ChatLogin event) {
        chatLogin();
        EventBus.getDefault().post(new Event.UserChange());
    }

    public void onEventMainThread(Event.ChatLogout event) {
        EMChatManager.getInstance().logout();
    }

    /** The chat user is the session user (the server userId). Also used by ChatActivity. */
    static void chatLogin() {
        String token = APP.getPref().getSessionToken();
        if (T.isLogin() && !token.equals(EMChatManager.getInstance().getCurrentUser())) {
            EMChatManager.getInstance().login(token);
        }
    }

    /** A removed user or a login elsewhere ends the session, as a failed user refresh does. */
    public void onEventMainThread(Event.ChatConnection event) {
        if (event.error == AppConstants.ERROR.USER_REMOVED || event.error == AppConstants.ERROR.CONNECTION_CONFLICT) {
            APP.getPref().setSessionToken("");
            APP.getPref().setUser(null);
            EventBus.getDefault().post(new Event.UserChange());
            EventBus.getDefault().post(new Event.ChatLogout());
        }
    }

    /** A background download finished: the installer offers the new version. */
    public void onEventMainThread(Event.DownloadNewVersion event) {
        LayoutManager.getInstance().startActivity(IntentHelper.getInstallApkIntent(event.getPath()));
    }

    public void onEventMainThread(Event.BindPush event) {
        new PushBindController().async();
    }

    public void onEventMainThread(Event.UnbindPush event) {
        new PushUnbindController().async();
    }
}
