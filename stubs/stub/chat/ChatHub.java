// Stands in for the Easemob IM server: every user's mailbox, kept in memory, in this process.
package stub.chat;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Files each message in the sender's and the receiver's conversation and passes it on to the
 * connected client (EMChatManager) when the receiver is the logged-in user. A test plays another
 * user with EMMessage.createTxtSendMessage(text, me), setFrom(other) and send(msg).
 */
public final class ChatHub {
    /** user -> peer -> conversation, the most recently used peer last. */
    private static final Map<String, LinkedHashMap<String, EMConversation>> BOXES =
            new HashMap<String, LinkedHashMap<String, EMConversation>>();
    private static String clientUser;
    private static EMMessageListener client;

    private ChatHub() {
    }

    public static void send(EMMessage msg) {
        msg.status = EMMessage.Status.SUCCESS;
        EMMessage in = carry(msg);
        in.direct = EMMessage.Direct.RECEIVE;
        EMMessageListener receiver;
        synchronized (ChatHub.class) {
            file(msg.getFrom(), msg.getTo(), msg);
            file(msg.getTo(), msg.getFrom(), in);
            receiver = msg.getTo().equals(clientUser) ? client : null;
        }
        if (receiver != null) {
            receiver.onMessage(in);
        }
    }

    /** Clears every mailbox and logs the client out. */
    public static void reset() {
        synchronized (ChatHub.class) {
            BOXES.clear();
        }
        com.easemob.chat.EMChatManager.getInstance().logout();
    }

    /** The client of this process now reads user's mailbox (null, null: nobody's). */
    public static synchronized void connect(String user, EMMessageListener listener) {
        clientUser = user;
        client = listener;
    }

    /** User's conversations that hold messages, newest first. */
    public static synchronized List<EMConversation> getConversations(String user) {
        List<EMConversation> list = new ArrayList<EMConversation>();
        Map<String, EMConversation> box = BOXES.get(user);
        if (box != null) {
            for (EMConversation c : box.values()) {
                if (c.getMsgCount() > 0) {
                    list.add(0, c);
                }
            }
        }
        return list;
    }

    public static synchronized EMConversation getConversation(String user, String peer) {
        LinkedHashMap<String, EMConversation> box = BOXES.get(user);
        if (box == null) {
            box = new LinkedHashMap<String, EMConversation>();
            BOXES.put(user, box);
        }
        EMConversation c = box.get(peer);
        if (c == null) {
            c = new EMConversation(peer);
            box.put(peer, c);
        }
        return c;
    }

    private static void file(String user, String peer, EMMessage msg) {
        EMConversation c = getConversation(user, peer);
        BOXES.get(user).remove(peer);
        BOXES.get(user).put(peer, c);
        c.addMessage(msg);
    }

    /** The receiver's own copy, as it would come over the wire. */
    private static EMMessage carry(EMMessage msg) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(msg);
            out.close();
            return (EMMessage) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
