/*
 * Drives a combined login and registration screen in which two tabs share one form. onChange
 * records the checked tab in mType and shows or hides field rows, and the submit button sends the
 * request to the login or register presenter according to that tab. Each presenter is created
 * lazily and reads the edit fields through overridden getters, which return null for any value
 * that fails its local check; its error callback re-reads the raw text to toast the first rule
 * broken. Sending an SMS code starts a shared 60-second countdown, guarded by isSmsCounting and
 * shown through mNum. Both successful requests end in postLoginSuccess, which stores the user and
 * posts events tagged with mCaller.
 */
package com.torvevia.layout;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.Event;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.data.UserResult;
import com.torvevia.presenter.LoginPresenter;
import com.torvevia.presenter.RegisterPresenter;
import com.torvevia.presenter.SendSmsPresenter;
import com.garsatro.core.S;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.utils.TabHelper;

import de.greenrobot.event.EventBus;

/**
 * 登录注册
 *
 */
public class LoginLayout extends TLayout implements TabHelper.OnTabChangeListener<View>
{
	/**
	 * Id of the checked tab, set in onChange: R.id.check1 for login, R.id.check2 for register;
	 * while it is still 0 a submit click matches neither case and does nothing.
	 */
	private int mType;
	/**
	 * Name of the first caller to display this layout, carried in the Login event so that caller
	 * can react once sign-in succeeds.
	 */
	private String mCaller;
	private EditText mAccountEdit;
	private EditText mPhoneEdit;
	private EditText mPasswordEdit;
	private EditText mCodeEdit;
	private TextView mSendText;

	private TabHelper<View> mTab;
	private LoginPresenter mLoginPresenter;
	private RegisterPresenter mRegisterPresenter;
	private SendSmsPresenter mSendSmsPresenter;
	private CountDownTimer mCountDownTimer;
	/**
	 * Seconds left on the send button; set to 60 when an SMS send succeeds and lowered once per
	 * timer tick.
	 */
	private int mNum;
	/**
	 * Blocks repeat SMS sends. It is set on the click, before the request, so a second tap while
	 * the reply is pending is ignored; a failed reply, a presenter error or the end of the
	 * countdown clears it.
	 */
	private boolean isSmsCounting;

	/**
	 * Builds one 60-second timer with 1-second ticks on first use and returns the same instance on
	 * every later call, so each successful send restarts it.
	 */
	public CountDownTimer getCountDownTimer()
	{
		if (U.isNull(mCountDownTimer))
		{
			mCountDownTimer = new CountDownTimer(60 * 1000, 1000)
			{
				public void onTick(long millisUntilFinished)
				{
					// Once the layout is no longer attached, the timer is cancelled so it stops
					// writing to views that are off screen.
					if (!isLayoutAttach())
					{
						getCountDownTimer().cancel();
						return;
					}
					if (U.notNull(mSendText))
					{
						// The count drops before it is shown, so starting from mNum = 60 the first
						// tick shows 59; the >= 0 check keeps a negative number off the button.
						mNum--;
						if (mNum >= 0)
							mSendText.setText("重新获取（" + mNum + "秒）");
					}
				}

				public void onFinish()
				{
					isSmsCounting = false;
					mSendText.setText("发送验证码");
				}
			};
		}
		return mCountDownTimer;
	}

	/**
	 * Lazily creates the registration presenter, whose overrides read the nickname, phone,
	 * password and code fields of this form.
	 */
	private RegisterPresenter getRegisterPresenter()
	{
		if (U.isNull(mRegisterPresenter))
		{
			mRegisterPresenter = new RegisterPresenter()
			{

				@Override
				public void onSuccess(UserResult data)
				{
					postLoginSuccess(data, false);
				}

				@Override
				public String getPhone()
				{
					String phone = mPhoneEdit.getText().toString();
					if (U.notNull(phone) && S.isPhone(phone))
					{
					}
					else
					{
						phone = null;
					}
					return phone;
				}

				@Override
				public String getPassword()
				{
					// Keeps the password only when both length checks pass; otherwise returns
					// null.
					String pass = mPasswordEdit.getText().toString();
					if (U.notNull(pass) && S.isMore(pass, 6) && S.isLess(pass, 23))
					{
					}
					else
					{
						pass = null;
					}
					return pass;
				}

				@Override
				public String getAccout()
				{
					String account = mAccountEdit.getText().toString();
					// Keeps the nickname only when it passes the character check and the length
					// check; otherwise returns null.
					if (U.notNull(account) && S.isChineseOrLetter(account) && S.isLess(account, 19))
					{
					}
					else
					{
						account = null;
					}
					return account;
				}

				@Override
				public String getCode()
				{
					String code = mCodeEdit.getText().toString();
					// An empty code becomes null; its content is not checked here.
					if (!U.notNull(code))
					{
						code = null;
					}
					return code;
				}

				@Override
				public void onPresenterError()
				{
					// Re-reads the raw fields and shows a single toast for the first rule broken,
					// checking emptiness first and format after. For example, an empty nickname
					// together with an invalid phone shows only the nickname prompt; if every
					// check passes, no toast appears.
					String name = mAccountEdit.getText().toString();
					String phone = mPhoneEdit.getText().toString();
					String pass = mPasswordEdit.getText().toString();
					String code = mCodeEdit.getText().toString();
					if (U.isNull(name))
					{
						TToast.show("请输入昵称");
					}
					else if (U.isNull(phone))
					{
						TToast.show("请输入手机号码");
					}
					else if (!S.isPhone(phone))
					{
						TToast.show("无效的手机号，请重新输入");
					}
					else if (U.isNull(pass))
					{
						TToast.show("请设置登录密码");
					}
					else if (!S.isMore(pass, 6))
					{
						TToast.show("密码不能少于6位");
					}
					else if (U.isNull(code))
					{
						TToast.show("请输入验证码");
					}
					else if (!S.isChineseOrLetter(name))
					{
						TToast.show("用户昵称可以由中文、字母、数字及下划线构成");
					}
					else if (!S.isLess(name, 19))
					{
						TToast.show("用户昵称不多于20个字符");
					}
					else if (!S.isLess(pass, 23))
					{
						TToast.show("密码不多于24个字符");
					}
					super.onPresenterError();
				}

				@Override
				public void onPresenterStart()
				{
					// Shows the progress indicator and closes the keyboard before the request
					// runs; onPresenterFinish hides the indicator again.
					TProgress.show();
					hideSoftInput();
					super.onPresenterStart();
				}

				@Override
				public void onPresenterFinish()
				{
					TProgress.hide();
					super.onPresenterFinish();
				}
			};
		}
		return mRegisterPresenter;
	}

	/**
	 * Lazily creates the login presenter. It reads only the phone and password, and the password
	 * has a minimum length check but no maximum.
	 */
	private LoginPresenter getLoginPresenter()
	{
		if (U.isNull(mLoginPresenter))
		{
			mLoginPresenter = new LoginPresenter()
			{

				@Override
				public void onSuccess(UserResult data)
				{
					postLoginSuccess(data, true);
				}

				@Override
				public String getPhone()
				{
					String phone = mPhoneEdit.getText().toString();
					if (U.notNull(phone) && S.isPhone(phone))
					{
					}
					else
					{
						phone = null;
					}
					return phone;
				}

				@Override
				public String getPassword()
				{
					String pass = mPasswordEdit.getText().toString();
					if (U.notNull(pass) && S.isMore(pass, 6))
					{
					}
					else
					{
						pass = null;
					}
					return pass;
				}

				@Override
				public void onPresenterError()
				{
					// Same first-failure ordering as registration, limited to the phone and the
					// password.
					String phone = mPhoneEdit.getText().toString();
					String pass = mPasswordEdit.getText().toString();
					if (U.isNull(phone))
					{
						TToast.show("请输入手机号码");
					}
					else if (!S.isPhone(phone))
					{
						TToast.show("无效的手机号，请重新输入");
					}
					else if (U.isNull(pass))
					{
						TToast.show("请设置登录密码");
					}
					else if (!S.isMore(pass, 6))
					{
						TToast.show("密码不能少于6位");
					}
					super.onPresenterError();
				}

				@Override
				public void onPresenterStart()
				{
					TProgress.show();
					hideSoftInput();
					super.onPresenterStart();
				}

				@Override
				public void onPresenterFinish()
				{
					TProgress.hide();
					super.onPresenterFinish();
				}
			};
		}
		return mLoginPresenter;
	}

	private SendSmsPresenter getSendSmsPresenter()
	{
		if (U.isNull(mSendSmsPresenter))
		{
			mSendSmsPresenter = new SendSmsPresenter()
			{
				@Override
				public void onSuccess(TResult result)
				{
					TProgress.hide();
					// On success the countdown starts from 60 with the flag held true; otherwise
					// the flag is cleared so the user can retry, and the server's message is
					// shown.
					if (com.torvevia.core.T.isSuccess(result))
					{
						isSmsCounting = true;
						mNum = 60;
						getCountDownTimer().start();
						TToast.show("短信发送成功");
					}
					else
					{
						isSmsCounting = false;
						TToast.show(result.resultMsg);
					}
				}

				@Override
				public String getPhone()
				{
					String phone = mPhoneEdit.getText().toString();
					if (U.notNull(phone) && S.isPhone(phone))
					{
					}
					else
					{
						phone = null;
					}
					return phone;
				}

				@Override
				public void onPresenterStart()
				{
					TProgress.show();
					hideSoftInput();
					super.onPresenterStart();
				}

				@Override
				public void onPresenterFinish()
				{
					TProgress.hide();
					super.onPresenterFinish();
				}

				@Override
				public void onPresenterError()
				{
					// Clears the send guard so the button works again after a failed request.
					isSmsCounting = false;
					String phone = mPhoneEdit.getText().toString();
					if (U.isNull(phone))
					{
						TToast.show("请输入手机号码");
					}
					else if (!S.isPhone(phone))
					{
						TToast.show("无效的手机号，请重新输入");
					}
					super.onPresenterError();
				}

				@Override
				public String getSendType()
				{
					return null;
				}
			};
		}
		return mSendSmsPresenter;
	}

	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params)
	{
		// The first display's caller opened the login screen, so the Login event carries its
		// name; later displays come back from the agreement or forgotten-password pages.
		if (U.isNull(mCaller))
		{
			mCaller = callerName;
		}
		super.onDisplay(callerName, view, flag, params);
	}

	@Override
	public boolean onGoBack()
	{
		// Closes the keyboard before the base class handles going back.
		hideSoftInput();
		return super.onGoBack();
	}

	/**
	 * 隐藏虚拟键盘
	 */
	private void hideSoftInput()
	{
		// mAccountEdit is only set in onAttach. Its window token is used to hide the keyboard for
		// the whole form.
		if (U.notNull(mAccountEdit))
		{
			// The window token of the account field is used to close the keyboard for the whole
			// form; that field is set only in onAttach, hence the null check above.
			InputMethodManager imm = (InputMethodManager) APP.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mAccountEdit.getWindowToken(), 0);
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public int getLayout()
	{
		return R.layout.layout_login;
	}

	@Override
	public void onAttach(View view)
	{
		super.onAttach(view);
		com.torvevia.core.T.setTitle(view, "登录/注册");
		// Registers this layout as the tab listener for check1 and check2; its onChange then sets
		// mType and the visible rows.
		mTab = com.torvevia.core.T.bindTab(view, R.id.check1, this, R.id.check1, R.id.check2);
		mAccountEdit = (EditText) findViewById(R.id.text1);
		mPhoneEdit = (EditText) findViewById(R.id.text2);
		mPasswordEdit = (EditText) findViewById(R.id.text3);
		mCodeEdit = (EditText) findViewById(R.id.text4);
		mSendText = (TextView) findViewById(R.id.btn_send);
		// The listed ids are handed to onClick below.
		com.torvevia.core.T.setOnClickListener(view, this, R.id.btn_left, R.id.btn_submit, R.id.btn_send, R.id.text5, R.id.text6);
		ScrollView scrollView = U.findViewById(view, R.id.scrollContent);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onClick(int id)
	{
		switch (id)
		{
			case R.id.btn_left:
				LayoutManager.getInstance().goBack();
				break;
			case R.id.btn_submit:
				// The request sent depends on the tab checked last.
				switch (mType)
				{
					case R.id.check1:
						getLoginPresenter().async();
						break;
					case R.id.check2:
						getRegisterPresenter().async();
						break;
				}
				break;
			case R.id.btn_send:
				// While a send is pending or the countdown is running, further taps are ignored.
				if (!isSmsCounting)
				{
					isSmsCounting = true;
					getSendSmsPresenter().async();
				}
				break;
			case R.id.text5:
				// The forgot-password and agreement pages are stacked on top, so returning here
				// displays this layout again without changing mCaller.
				LayoutManager.getInstance().add(new ForgetPasswordLayout());
				break;
			case R.id.text6:
				LayoutManager.getInstance().add(new AgreementLayout());
				break;
		}
	}

	@Override
	public void onChange(View view, int position, int id, boolean isCheck, boolean fromTouch)
	{
		// The checked tab gets a filled style and the unchecked one a bordered style. Login hides
		// the registration-only rows (line1, layout1, layout4, layout6, line4) and shows layout5;
		// registration does the reverse, and layout2 and layout3 stay visible in both.
		TextView tv = U.findViewById(view, id);
		if (isCheck)
		{
			mType = id;
			tv.setTextColor(APP.getResColor(R.color.white));
			tv.setBackgroundResource(R.drawable.backgroud_main);
			switch (id)
			{
				case R.id.check1:
					com.torvevia.core.T.gone(getView(), R.id.line1);
					com.torvevia.core.T.gone(getView(), R.id.layout1);
					com.torvevia.core.T.show(getView(), R.id.layout2);
					com.torvevia.core.T.show(getView(), R.id.layout3);
					com.torvevia.core.T.gone(getView(), R.id.layout4);
					com.torvevia.core.T.show(getView(), R.id.layout5);
					com.torvevia.core.T.gone(getView(), R.id.layout6);
					com.torvevia.core.T.gone(getView(), R.id.line4);
					break;
				case R.id.check2:
					com.torvevia.core.T.show(getView(), R.id.line1);
					com.torvevia.core.T.show(getView(), R.id.layout1);
					com.torvevia.core.T.show(getView(), R.id.layout2);
					com.torvevia.core.T.show(getView(), R.id.layout3);
					com.torvevia.core.T.show(getView(), R.id.layout4);
					com.torvevia.core.T.gone(getView(), R.id.layout5);
					com.torvevia.core.T.show(getView(), R.id.layout6);
					com.torvevia.core.T.show(getView(), R.id.line4);
					break;
			}
		}
		else
		{
			tv.setTextColor(APP.getResColor(R.color.bg_main));
			tv.setBackgroundResource(R.drawable.border);
		}
	}

	/**
	 * Handles the results of both login and registration; isLogin chooses only the welcome text.
	 * The user is saved and its userId becomes the session token, and then UserChange,
	 * Login(mCaller) and ChatLogin are posted in that order. A missing user or userId shows the
	 * login-failed toast on either path.
	 */
	private void postLoginSuccess(UserResult result, boolean isLogin)
	{
		TProgress.hide();
		if (!com.torvevia.core.T.isSuccess(result))
		{
			TToast.show(result.resultMsg);
		}
		else if (U.notNull(result.user))
		{
			if (U.notNull(result.user.userId))
			{
				APP.getPref().setUser(result.user);
				APP.getPref().setSessionToken(result.user.userId);
				if (isLogin)
				{
					TToast.show("登录成功，欢迎回到骑鹅");
				}
				else
				{
					TToast.show("注册成功，欢迎加入骑鹅");
				}
				EventBus.getDefault().post(new Event.UserChange());
				EventBus.getDefault().post(new Event.Login(mCaller));
				EventBus.getDefault().post(new Event.ChatLogin());
			}
			else
			{
				TToast.show("登录失败");
			}
		}
		else
		{
			TToast.show("登录失败");
		}
	}
}
