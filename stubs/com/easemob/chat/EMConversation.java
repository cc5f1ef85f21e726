// Stand-in for the Easemob IM SDK 2.x (com.easemob.chat): one user's conversation with a peer.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages in arrival order. Received messages count as unread until marked read.
 */
public class EMConversation {
    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unread;

    public EMConversation(String userName) {
        this.userName = userName;
    }

    /** The peer's user id. */
    public String getUserName() {
        return userName;
    }

    public synchronized void addMessage(EMMessage msg) {
        messages.add(msg);
        if (msg.direct == EMMessage.Direct.RECEIVE) {
            unread++;
        }
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    /** Null while the conversation is empty. */
    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** A copy, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    public synchronized void markAllMessagesAsRead() {
        unread = 0;
    }
}
