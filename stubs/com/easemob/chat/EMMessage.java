// Stand-in for the Easemob IM SDK 2.x (com.easemob.chat): a chat message.
package com.easemob.chat;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A message with its body and custom string attributes (the app's RGIMUser* keys). direct and
 * status are public fields, as the app reads them.
 */
public class EMMessage implements Serializable {
    public enum Type { TXT, IMAGE, VOICE, VIDEO, LOCATION, FILE }

    public enum ChatType { Chat }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, CREATE }

    public Direct direct = Direct.SEND;
    public Status status = Status.CREATE;

    private Type type;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private long msgTime;
    private MessageBody body;
    private final HashMap<String, String> attributes = new HashMap<String, String>();

    /**
     * A single-chat text message from the logged-in user to the given one, stamped now.
     */
    public static EMMessage createTxtSendMessage(String text, String to) {
        EMMessage msg = new EMMessage();
        msg.type = Type.TXT;
        msg.body = new TextMessageBody(text);
        msg.from = EMChatManager.getInstance().getCurrentUser();
        msg.to = to;
        msg.msgTime = System.currentTimeMillis();
        return msg;
    }

    public String getFrom() {
        return from;
    }

    /** Tests use it to make a message come from another user. */
    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    /** Attributes are strings, so a flag is stored as "true" or "false". */
    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
