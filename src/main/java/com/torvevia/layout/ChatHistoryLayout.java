package com.torvevia.layout;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.torvevia.base.R;
import com.torvevia.core.Event;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.layout.adapter.ChatHistoryAdapter;

import de.greenrobot.event.EventBus;

/**
 * The conversations of the logged-in user, newest first. A row opens the chat (Event.Chat)
 * and counts as read. The list reloads on display, when messages arrive or are read, and
 * after a login.
 */
public class ChatHistoryLayout extends TLayout implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private ChatHistoryAdapter mAdapter;

    public void onEventMainThread(Event.ChatNewEvent event) {
        load();
    }

    public void onEventMainThread(Event.ChatClear event) {
        load();
    }

    /** Opened by a login, the chat is the user's only from the UserChange after ChatLogin. */
    public void onEventMainThread(Event.UserChange event) {
        load();
    }

    @Override
    public int getLayout() {
        return R.layout.layout_chat_history;
    }

    @Override
    protected void onAttach(View view) {
        EventBus.getDefault().register(this);
        T.setTitle(view, "消息");
        T.setOnClickListener(view, this, R.id.btn_left);
        mListView = (ListView) findViewById(R.id.lv);
        mListView.setEmptyView(findViewById(R.id.empty));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onDisplay(String callerName, View view, int flag, Object... params) {
        load();
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        mListView = null; mAdapter = null;
        super.onDetach();
    }

    private void load() {
        if (U.isNull(mListView)) { return; }
        mAdapter = new ChatHistoryAdapter(EMChatManager.getInstance().getConversations());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onClick(int id) {
        if (id == R.id.btn_left) {
            LayoutManager.getInstance().goBack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EMConversation c = mAdapter.getItem(position);
        if (U.isNull(c)) { return; }
        // Rows bound without a name keep no Chat: the peer id alone opens those.
        Event.Chat chat = mAdapter.getChat(position);
        if (U.isNull(chat)) {
            chat = new Event.Chat(c.getUserName(), null, null, false);
        }
        c.markAllMessagesAsRead();
        // Both reload this list; UserChange makes the home badge re-read what is left unread.
        EventBus.getDefault().post(EMChatManager.getInstance().getUnreadMsgsCount() == 0
                ? new Event.ChatClear() : new Event.UserChange());
        EventBus.getDefault().post(chat);
    }
}
