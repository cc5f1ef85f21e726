/*
 * Binds chat conversations to list rows. Each row shows a digest of the last message, its time, a
 * failed-send marker and the unread count, plus the peer's name and avatar. Peer details come from
 * the local Person store when the last message's sender attribute is the current user. Otherwise
 * they come from attributes carried on that message. The resolved peer is cached in a SparseArray
 * keyed by row position, so getChat returns only what binding last stored for that position.
 * ViewHolder finds each row's views and picks an alternating background.
 */
package com.torvevia.layout.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.DateUtils;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.Event;
import com.torvevia.data.base.Person;
import com.torvevia.utils.PersonSQLHelper;
import com.garsatro.core.BaseAdapter;
import com.garsatro.core.BaseOnClickListener;
import com.garsatro.core.U;

import java.util.Date;
import java.util.List;

/**
 * 消息历史记录adapter
 */
public class ChatHistoryAdapter extends BaseAdapter<EMConversation> {
	/**
	 * Keyed by list position, not by conversation; entries are written or removed only while
	 * binding, and rows whose conversation has no messages leave their entry as it was.
	 */
	private SparseArray<Event.Chat> mUserMap;
	
	public ChatHistoryAdapter(List<EMConversation> objects) {
	    super(APP.getContext(), R.layout.row_chat_history, objects);
    }
	
	public SparseArray<Event.Chat> getUserMap() {
		// Created lazily on first use, so getChat and binding never see a null map.
		if (U.isNull(mUserMap)) {
			mUserMap = new SparseArray<Event.Chat>();
		}
		return mUserMap;
	}
	
	@Override
	protected View bindItemView(View view, ViewGroup parent, final int position, int selected, boolean hasCache,
			EMConversation conversation, BaseOnClickListener<EMConversation> listener) {
		// The cast holds because getViewHolder below always creates a ViewHolder.
		ViewHolder holder = (ViewHolder) listener;
		// An empty conversation leaves the name, message, time and state views untouched; only the
		// unread badge below is updated.
		if (conversation.getMsgCount() != 0) {
			// 获取用户username或者群聊groupid
			String username = conversation.getUserName();
			EMMessage lastMessage = conversation.getLastMessage();
			// The digest goes through SmileUtils and is set as SPANNABLE so emoticon spans render
			// in the preview.
			holder.message.setText(SmileUtils.getSmiledText(APP.getContext(), getMessageDigest(lastMessage, APP.getContext())), TextView.BufferType.SPANNABLE);
			holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
			// The failure marker appears only for outgoing messages whose send failed; received or
			// successful messages hide it.
			if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
				holder.msgState.setVisibility(View.VISIBLE);
			} else {
				holder.msgState.setVisibility(View.GONE);
			}
			// Sender id falls back to the conversation's username when the attribute is absent;
			// name and photo fall back to empty strings and the permit flag to false.
			String userId = lastMessage.getStringAttribute("RGIMUserId", username);
			String userName = lastMessage.getStringAttribute("RGIMUserName", "");
			String userPhoto = lastMessage.getStringAttribute("RGIMUserLogoUrl", "");
			boolean permit = lastMessage.getBooleanAttribute("RGIMUserPermit", false);
			// When the last message was sent by the current user, its attributes describe that
			// user, so the peer is looked up locally by the conversation's username.
			if (com.torvevia.core.T.isMyself(userId)) {
				Person p = PersonSQLHelper.getInstance().find(username);
				if (U.notNull(p)) {
					if (U.notNull(p.avator)) {
						com.torvevia.core.T.setImage(holder.avatar, p.avator);
					}
					if (U.notNull(p.nick)) {
						holder.name.setText(p.nick);
					} else {
						holder.name.setText("匿名");
					}
					// Permit is true only when the stored status converts to 1.
					Event.Chat chat = new Event.Chat(p.userid, p.avator, p.nick, U.toInt(p.status) == 1);
					getUserMap().put(position, chat);
				} else {
					// With no local record, the row shows 匿名 and stores the peer's id alone.
					holder.name.setText("匿名");
					Event.Chat c = new Event.Chat(username, null, null, permit);
					getUserMap().put(position, c);
				}
			} else {
				// The sender is the peer here, so its attributes are used; without a name the row
				// shows 匿名 and the position's entry is removed, so getChat returns null for it.
				if (U.notNull(userName)) {
					if (U.notNull(userPhoto)) {
						com.torvevia.core.T.setImage(holder.avatar, userPhoto);
					}
					if (U.notNull(userName)) {
						holder.name.setText(userName);
					}
					Event.Chat c = new Event.Chat(userId, userPhoto, userName, permit);
					getUserMap().put(position, c);
				} else {
					holder.name.setText("匿名");
					getUserMap().remove(position);
				}
			}
		}
		// The unread badge is handled even when the conversation has no messages.
		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			com.torvevia.core.T.setText(view, R.id.unread_msg_number, String.valueOf(conversation.getUnreadMsgCount()));
			com.torvevia.core.T.show(view, R.id.unread_msg_number);
		} else {
			com.torvevia.core.T.hide(view, R.id.unread_msg_number);
		}
		return view;
	}
	
	public Event.Chat getChat(int position) {
		// Returns null for a position binding never stored or has removed.
		return getUserMap().get(position);
	}
	
	private class ViewHolder extends BaseOnClickListener<EMConversation> {
		/** 和谁的聊天记录 */
		TextView name;
		/** 最后一条消息的内容 */
		TextView message;
		/** 最后一条消息的时间 */
		TextView time;
		/** 用户头像 */
		ImageView avatar;
		/** 最后一条消息的发送状态 */
		View msgState;
		/** 整个list中每一行总布局 */
		RelativeLayout list_item_layout;
		
		public ViewHolder(EMConversation item, int position, View content) {
			super(item, position);
			String username = item.getUserName();
			name = (TextView) content.findViewById(R.id.name);
			message = (TextView) content.findViewById(R.id.message);
			time = (TextView) content.findViewById(R.id.time);
			avatar = (ImageView) content.findViewById(R.id.avatar);
			msgState = content.findViewById(R.id.msg_state);
			list_item_layout = (RelativeLayout) content.findViewById(R.id.list_item_layout);
			// Even positions get mm_listitem and odd ones mm_listitem_grey, e.g. rows 0, 1, 2
			// alternate plain, grey, plain.
			if (position % 2 == 0) {
				list_item_layout.setBackgroundResource(R.drawable.mm_listitem);
			} else {
				list_item_layout.setBackgroundResource(R.drawable.mm_listitem_grey);
			}
			// These two usernames get fixed labels; other names are filled in by bindItemView.
			if (username.equals("item_groups")) {
				name.setText("群聊");
			} else if (username.equals("item_new_friends")) {
				name.setText("申请与通知");
			}
		}

		@Override
		public void onClick(View view, int id, int position, EMConversation item) {
			
		}
	}
	
	String getStrng(Context context, int resId) {
		// Resolves the string through APP.getStr.
		return APP.getStr(resId);
	}

	@Override
	protected BaseOnClickListener<EMConversation> getViewHolder(View view, int position, EMConversation item) {
			return new ViewHolder(item, position, view);
	}
	
	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		// Location messages: received ones format location_recv with the sender's id and return at
		// once, while sent ones use only location_prefix. Image digests append the file name to
		// the picture label, and text marked as a voice call gets the voice_call prefix. Any other
		// type yields an empty string.
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recv);
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.picture) + imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		default:
			return "";
		}

		return digest;
	}
}
