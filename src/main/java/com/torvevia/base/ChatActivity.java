package com.torvevia.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.DateUtils;
import com.garsatro.core.BaseAdapter;
import com.garsatro.core.BaseOnClickListener;
import com.garsatro.core.U;
import com.torvevia.core.APP;
import com.torvevia.core.Event;
import com.torvevia.core.T;
import com.torvevia.data.base.User;
import com.torvevia.utils.PersonSQLHelper;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * One conversation with the peer in extra userId (chatType 1, optional userPhoto, account and
 * permit, as APP's notification intent sets them). Shown messages count as read. Sent
 * messages carry my id, name, photo and the permit flag as RGIMUser* attributes.
 */
public class ChatActivity extends Activity implements View.OnClickListener, EMMessageListener {
    private String mUserId;
    private boolean mPermit;
    private ListView mListView;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserId = getIntent().getStringExtra("userId");
        // Group messages open this with no extras: there is no peer to talk to.
        if (U.isNull(mUserId)) {
            finish();
            return;
        }
        setContentView(R.layout.layout_chat);
        mPermit = getIntent().getBooleanExtra("permit", false);
        String account = getIntent().getStringExtra("account");
        String photo = getIntent().getStringExtra("userPhoto");
        // The peer is kept so the history names it when the last message is mine.
        if (U.notNull(account)) {
            PersonSQLHelper.getInstance().add(mUserId, account, photo, mPermit ? 1 : 0);
        }
        // Opened from a notification on a cold start the chat may not be logged in yet.
        MainBackground.chatLogin();
        ((TextView) findViewById(R.id.title)).setText(U.notNull(account) ? account : "聊天");
        mListView = findViewById(R.id.lv);
        mInput = findViewById(R.id.input);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        EMChatManager.getInstance().addMessageListener(this);
        load();
    }

    @Override
    protected void onDestroy() {
        EMChatManager.getInstance().removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    public void onMessage(EMMessage message) {
        if (U.equals(mUserId, message.getFrom())) {
            load();
        }
    }

    /**
     * Lists the messages and marks them read: ChatClear once nothing is left unread, else
     * UserChange, on which the home badge re-reads the count (also after the ChatNewEvent of a
     * message read here at once).
     */
    private void load() {
        EMConversation c = EMChatManager.getInstance().getConversation(mUserId);
        mListView.setAdapter(new MessageAdapter(c));
        if (c.getUnreadMsgCount() > 0) {
            c.markAllMessagesAsRead();
            EventBus.getDefault().post(EMChatManager.getInstance().getUnreadMsgsCount() == 0
                    ? new Event.ChatClear() : new Event.UserChange());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.btn_send) {
            send(mInput.getText().toString().trim());
        }
    }

    private void send(String text) {
        if (U.isNull(text)) { return; }
        EMMessage m = EMMessage.createTxtSendMessage(text, mUserId);
        User u = APP.getPref().getUser();
        m.setAttribute("RGIMUserId", APP.getPref().getSessionToken());
        if (U.notNull(u)) {
            m.setAttribute("RGIMUserName", u.account);
            m.setAttribute("RGIMUserLogoUrl", u.userPhotoUrl);
        }
        m.setAttribute("RGIMUserPermit", String.valueOf(mPermit));
        EMChatManager.getInstance().sendMessage(m);
        mInput.setText("");
        load();
    }

    private class MessageAdapter extends BaseAdapter<EMMessage> {
        public MessageAdapter(EMConversation c) {
            super(ChatActivity.this, R.layout.item_chat_message, c.getAllMessages());
        }

        @Override
        protected View bindItemView(View view, ViewGroup parent, int position, int selected, boolean hasCache,
                EMMessage item, BaseOnClickListener<EMMessage> holder) {
            if (!hasCache) {
                // Mine on the right, the peer's on the left.
                ((LinearLayout) view).setGravity(item.direct == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
                T.setText(view, R.id.time, DateUtils.getTimestampString(new Date(item.getMsgTime())));
                if (item.getBody() instanceof TextMessageBody) {
                    T.setText(view, R.id.text, ((TextMessageBody) item.getBody()).getMessage());
                }
            }
            return view;
        }
    }
}
