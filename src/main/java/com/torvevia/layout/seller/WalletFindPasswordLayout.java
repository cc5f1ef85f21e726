/*
 * Lets the user reset the withdrawal password with an SMS code sent to the stored user's phone.
 * Each time the screen is displayed, CheckWalletPasswordPresenter runs, and a resultCode of 1
 * shows a dialog whose button leaves the screen. The get_code button sends one SMS per countdown,
 * guarded by isSmsCounting. A successful send starts a 60-second timer that relabels the button
 * every second. Submit validates the three inputs locally before WalletFindPasswordPresenter sends
 * the phone, code and new password, and onDetach cancels any running timer.
 */
package com.torvevia.layout.seller;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.data.base.User;
import com.torvevia.presenter.CheckWalletPasswordPresenter;
import com.torvevia.presenter.SendSmsPresenter;
import com.torvevia.presenter.WalletFindPasswordPresenter;
import com.torvevia.view.MessageDialog;
import com.torvevia.view.OnClickDialogListener;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;

/**
 * 重新设置提现密码
 *
 */
public class WalletFindPasswordLayout extends TLayout {
	EditText set_code;
	TextView get_code;
	/**
	 * Filled in onAttach from the stored user and stays null when there is none; the reset request
	 * sends this value, while the SMS presenter reads the user again on each send.
	 */
	String phoneString;
	/**
	 * Set before the SMS request goes out, so a quick double tap sends only one request. It goes
	 * back to false on a failed send, a presenter error or when the timer finishes.
	 */
	boolean isSmsCounting = false;

	EditText newpwd;
	EditText newpwd2;

	private WalletFindPasswordPresenter mWalletFindPasswordPresenter;
	private SendSmsPresenter mSendSmsPresenter;
	/**
	 * Seconds shown on the button: reset to 60 on each successful send and decremented once per
	 * tick.
	 */
	private int mNum;

	@Override
	public int getLayout() {
		return R.layout.layout_seller_find_password;
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
		T.setText(view, R.id.title, "重置提现密码");

		T.setOnClickListener(view, this, R.id.btn_left);
		T.setOnClickListener(view, this, R.id.subimt, R.id.get_code);
		set_code = (EditText) findViewById(R.id.set_code);
		get_code = (TextView) findViewById(R.id.get_code);
		newpwd = (EditText) findViewById(R.id.new_pwd);
		newpwd2 = (EditText) findViewById(R.id.new_pwd2);

		User user = APP.getPref().getUser();
		if (user != null) {
			phoneString = user.phone;
			T.setText(view, R.id.phone, phoneString);
		}
	}

	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		super.onDisplay(callerName, view, flag, params);
		// Runs on every display, not just the first, and reuses the same cached presenter.
		getCheckWalletPasswordPresenter().async();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The timer would otherwise keep ticking after the layout is gone; onTick also stops
		// itself when the layout is detached.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}

	/**
	 * Checks run in order and only the first failing one shows a toast. The length rule uses the
	 * trimmed text and requires exactly 6 characters, so "12345" stops at the third check.
	 */
	private void checkSaveData() {
		if ("".equals(set_code.getText().toString().trim())) {
			T.showToast(getActivity(), "请输入验证码");
		} else if ("".equals(newpwd.getText().toString().trim())) {// 修改密码
			T.showToast(getActivity(), "请输入新提现密码");
		} else if (newpwd.getText().toString().trim().length() != 6) {
			T.showToast(getActivity(), "提现密码为6位数字");
		} else if ("".equals(newpwd2.getText().toString().trim())) {
			T.showToast(getActivity(), "请再次输入新提现密码");
		} else if (!newpwd.getText().toString().trim().equals(newpwd2.getText().toString().trim())) {
			T.showToast(getActivity(), "两次新密码输入不一致");
		} else {
			// This progress indicator is hidden in both onSuccess and onFail of the reset
			// presenter.
			TProgress.show("正在重置提现密码");
			getWalletFindPasswordPresenter().async();
		}
	}

	@Override
	protected void onClick(int id) {
		super.onClick(id);
		switch (id) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		case R.id.get_code:
			if (!isSmsCounting) {
				isSmsCounting = true;
				getSendSmsPresenter().async();
			}
			break;
		case R.id.subimt:
			checkSaveData();
			break;
		}
	}

	/**
	 * Created once and reused; the getters below read the fields and inputs when the request is
	 * built, so each submit sends the current values.
	 */
	private WalletFindPasswordPresenter getWalletFindPasswordPresenter() {
		if (mWalletFindPasswordPresenter == null) {
			mWalletFindPasswordPresenter = new WalletFindPasswordPresenter() {
				@Override
				public void onSuccess(TResult data) {
					TProgress.hide();
					// Only resultCode 0 counts as success and opens the confirmation dialog, whose
					// button goes back; any other code shows the server's resultMsg.
					if (U.notNull(data) && data.resultCode == 0) {
						MessageDialog msgDialog = new MessageDialog("提示", "提现密码重置成功", "我知道了", new OnClickDialogListener() {
							@Override
							public void onClick(int action) {
								LayoutManager.getInstance().goBack();
							}
						});
						msgDialog.setCancel(true);
						PopupManager.getInstance().show(msgDialog);
					} else {
						TToast.show(data.resultMsg);
					}
				}

				@Override
				public void onFail(Exception exception) {
					super.onFail(exception);
					TProgress.hide();
					TToast.show("修改密码失败");
				}

				@Override
				public String getPhone() {
					return phoneString;
				}

				@Override
				public String getVolidCode() {
					return set_code.getText().toString();
				}

				@Override
				public String getNewPassword() {
					return newpwd.getText().toString();
				}
			};
		}
		return mWalletFindPasswordPresenter;
	}

	/**
	 * Cached like the other presenters. Every failure path clears isSmsCounting so the button can
	 * send again.
	 */
	private SendSmsPresenter getSendSmsPresenter() {
		if (U.isNull(mSendSmsPresenter)) {
			mSendSmsPresenter = new SendSmsPresenter() {
				@Override
				public String getSendType() {
					return "smsWalletPassword";
				}

				@Override
				public void onSuccess(TResult data) {
					TProgress.hide();
					if (T.isSuccess(data)) {
						isSmsCounting = true;
						// Set to 60 to match the 60 s timer with 1 s ticks.
						mNum = 60;
						getCountDownTimer().start();
						TToast.show("短信发送成功");
					} else {
						isSmsCounting = false;
						TToast.show(data.resultMsg);
					}
				}

				@Override
				public void onFail(Exception exception) {
					super.onFail(exception);
					isSmsCounting = false;
				}

				@Override
				public void onPresenterError() {
					isSmsCounting = false;
				}

				@Override
				public String getPhone() {
					// Reads the user again at send time and returns null when none is stored.
					User user = APP.getPref().getUser();
					return user != null ? user.phone : null;
				}
			};
		}
		return mSendSmsPresenter;
	}

	CountDownTimer mCountDownTimer;

	/**
	 * One timer is created lazily and restarted by start() on every successful send.
	 */
	public CountDownTimer getCountDownTimer() {
		if (U.isNull(mCountDownTimer)) {
			mCountDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Stops the countdown once the layout is detached instead of touching views
					// that are gone.
					if (!isLayoutAttach()) {
						getCountDownTimer().cancel();
						return;
					}
					if (U.notNull(get_code)) {
						// Decrements before showing, so starting from 60 the first label reads 59;
						// the mNum >= 0 check keeps the label from ever showing a negative count.
						mNum--;
						if (mNum >= 0) {
							get_code.setText("重新获取（" + mNum + "秒）");
						}
					}
				}

				@Override
				public void onFinish() {
					// End of the countdown: re-enables sending and restores the button label.
					isSmsCounting = false;
					get_code.setText("发送验证码");
				}
			};
		}
		return mCountDownTimer;
	}

	CheckWalletPasswordPresenter mCheckWalletPasswordPresenter;

	private CheckWalletPasswordPresenter getCheckWalletPasswordPresenter() {
		if (mCheckWalletPasswordPresenter == null) {
			mCheckWalletPasswordPresenter = new CheckWalletPasswordPresenter() {
				@Override
				public void onSuccess(TResult data) {
					// resultCode 1 shows the "password not set" dialog; any other result, or null,
					// leaves the screen open.
					if (data != null && data.resultCode == 1) {
						MessageDialog msgDialog = new MessageDialog("未设置提现密码", "你可以在第一次提现的时候设置提现密码", "我知道了", new OnClickDialogListener() {
							@Override
							public void onClick(int action) {
								LayoutManager.getInstance().goBack();
							}
						});
						msgDialog.setCancel(true);
						PopupManager.getInstance().show(msgDialog);
					}
				}

				@Override
				public void onFail(Exception exception) {
					super.onFail(exception);
				}
			};
		}
		return mCheckWalletPasswordPresenter;
	}
}
