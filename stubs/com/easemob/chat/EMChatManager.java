// Stand-in for the Easemob IM SDK 2.x (com.easemob.chat): the chat client of this process.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.chat.ChatHub;

/**
 * Reads one user's mailbox in the in-process hub (stub.chat.ChatHub) and tells the registered
 * listeners of each message that reaches that user.
 */
public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
    private EMChatOptions options = new EMChatOptions();
    private volatile String user;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** The user whose mailbox this process reads from now on. */
    public void login(String userId) {
        user = userId;
        ChatHub.connect(userId, new EMMessageListener() {
            @Override
            public void onMessage(final EMMessage msg) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (EMMessageListener l : listeners) {
                            l.onMessage(msg);
                        }
                    }
                });
            }
        });
    }

    public void logout() {
        user = null;
        ChatHub.connect(null, null);
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public String getCurrentUser() {
        return user;
    }

    /** The logged-in user's conversations that hold messages, newest last message first. */
    public List<EMConversation> getConversations() {
        return ChatHub.getConversations(user);
    }

    /** The logged-in user's conversation with peer, empty if they never talked. */
    public EMConversation getConversation(String peer) {
        return ChatHub.getConversation(user, peer);
    }

    public void sendMessage(EMMessage msg) {
        ChatHub.send(msg);
    }

    public void addMessageListener(EMMessageListener l) {
        listeners.add(l);
    }

    public void removeMessageListener(EMMessageListener l) {
        listeners.remove(l);
    }

    /** Over all the logged-in user's conversations; 0 when logged out. */
    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation c : getConversations()) {
            count += c.getUnreadMsgCount();
        }
        return count;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public void setChatOptions(EMChatOptions options) {
        this.options = options;
    }
}
