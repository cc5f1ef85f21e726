/*
 * Runs a settings screen with three chat notification toggles (notifications, sound, vibration)
 * and a logout button. Each toggle is held in a boolean that is loaded from the chat model in
 * onAttach and, on every tap, written to the chat options, saved back to the model and mirrored by
 * showing exactly one of its open or close views. Logout goes through a confirm dialog, and the
 * confirm case clears the stored session, posts events and returns to the root layout.
 */
package com.torvevia.layout;

import android.view.View;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chatuidemo.DemoHXSDKModel;
import com.torvevia.base.R;
import com.torvevia.controller.PushUnbindController;
import com.torvevia.core.APP;
import com.torvevia.core.Event;
import com.torvevia.core.TLayout;
import com.torvevia.core.TToast;
import com.torvevia.view.OnClickDialogListener;
import com.torvevia.view.SelectDialog;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;

import de.greenrobot.event.EventBus;

public class SettingLayout extends TLayout implements OnClickDialogListener
{
	/**
	 * Fetched once in onAttach and changed in place on each toggle, then passed back to the chat
	 * manager.
	 */
	private EMChatOptions mChatOptions;
	private DemoHXSDKModel mModel;
	private boolean isMsgNotification;
	private boolean isSettingMsgSound;
	private boolean isSettingMsgVibrate;

	@Override
	public int getLayout()
	{
		return R.layout.layout_setting;
	}

	@Override
	protected void onAttach(View view)
	{
		super.onAttach(view);
		com.torvevia.core.T.setTitle(view, "设置");
		com.torvevia.core.T.setOnClickListener(view, this, R.id.btn_submit, R.id.btn_left, R.id.layout1, R.id.layout2, R.id.layout3, R.id.switch1_open, R.id.switch1_close, R.id.switch2_open, R.id.switch2_close, R.id.switch3_open, R.id.switch3_close);
		// The logout button appears only for a logged-in user.
		if (com.torvevia.core.T.isLogin())
		{
			com.torvevia.core.T.show(view, R.id.btn_submit);
		}
		else
		{
			com.torvevia.core.T.gone(view, R.id.btn_submit);
		}
		mChatOptions = EMChatManager.getInstance().getChatOptions();
		mModel = (DemoHXSDKModel) HXSDKHelper.getInstance().getModel();
		// Each flag is read before its view update, so the switch matches the saved setting.
		isMsgNotification = mModel.getSettingMsgNotification();
		setMsgNotification();
		isSettingMsgSound = mModel.getSettingMsgSound();
		setSettingMsgSound();
		isSettingMsgVibrate = mModel.getSettingMsgVibrate();
		setSettingMsgVibrate();

	}

	/**
	 * Shows the open view when the flag is true and the close view when it is false, so only one
	 * is ever visible.
	 */
	private void setMsgNotification()
	{
		if (isMsgNotification)
		{
			com.torvevia.core.T.show(getView(), R.id.switch1_open);
			com.torvevia.core.T.gone(getView(), R.id.switch1_close);
		}
		else
		{
			com.torvevia.core.T.gone(getView(), R.id.switch1_open);
			com.torvevia.core.T.show(getView(), R.id.switch1_close);
		}
	}

	private void setSettingMsgSound()
	{
		if (isSettingMsgSound)
		{
			com.torvevia.core.T.show(getView(), R.id.switch2_open);
			com.torvevia.core.T.gone(getView(), R.id.switch2_close);
		}
		else
		{
			com.torvevia.core.T.gone(getView(), R.id.switch2_open);
			com.torvevia.core.T.show(getView(), R.id.switch2_close);
		}
	}

	private void setSettingMsgVibrate()
	{
		if (isSettingMsgVibrate)
		{
			com.torvevia.core.T.show(getView(), R.id.switch3_open);
			com.torvevia.core.T.gone(getView(), R.id.switch3_close);
		}
		else
		{
			com.torvevia.core.T.gone(getView(), R.id.switch3_open);
			com.torvevia.core.T.show(getView(), R.id.switch3_close);
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onClick(int id)
	{
		super.onClick(id);
		switch (id)
		{
			// Taps on either view flip the state, since only one of the two is shown at a time.
			// Each flip updates the chat options, the saved model setting and the views, in that
			// order.
			case R.id.switch1_open:
			case R.id.switch1_close:
				isMsgNotification = !isMsgNotification;
				mChatOptions.setNotificationEnable(isMsgNotification);
				EMChatManager.getInstance().setChatOptions(mChatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgNotification(isMsgNotification);
				setMsgNotification();
				break;

			case R.id.switch2_open:
			case R.id.switch2_close:
				isSettingMsgSound = !isSettingMsgSound;
				mChatOptions.setNoticeBySound(isSettingMsgSound);
				EMChatManager.getInstance().setChatOptions(mChatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgSound(isSettingMsgSound);
				setSettingMsgSound();
				break;
			case R.id.switch3_open:
			case R.id.switch3_close:
				isSettingMsgVibrate = !isSettingMsgVibrate;
				mChatOptions.setNoticedByVibrate(isSettingMsgVibrate);
				EMChatManager.getInstance().setChatOptions(mChatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(isSettingMsgVibrate);
				setSettingMsgVibrate();
				break;
			case R.id.btn_submit:
				// The confirm choice is handled in the CLICK_SUBMIT case below.
				SelectDialog select = new SelectDialog("提示", "注销当前用户？", "取消", "确认", this);
				PopupManager.getInstance().show(select);
				break;
			case R.id.btn_left:
				LayoutManager.getInstance().goBack();
				break;
			case CLICK_SUBMIT:
				// Logout unbinds push, clears the session token and user, hides the logout button,
				// posts UserChange and then ChatLogout, closes the dialog and returns to the root
				// layout.
				new PushUnbindController().async();
				APP.getPref().setSessionToken("");
				APP.getPref().setUser(null);
				TToast.show("您已退出当前账号");
				com.torvevia.core.T.gone(getView(), R.id.btn_submit);
				EventBus.getDefault().post(new Event.UserChange());
				EventBus.getDefault().post(new Event.ChatLogout());
				PopupManager.getInstance().hideWindow();
				LayoutManager.getInstance().goRoot();
				break;
			case CLICK_CANCEL:
				PopupManager.getInstance().hideWindow();
				break;
			case R.id.layout2:
				LayoutManager.getInstance().add(new UseSuggestLayout());
				break;
			case R.id.layout3:
				LayoutManager.getInstance().add(new AboutLayout());
				break;
		}
	}
}
