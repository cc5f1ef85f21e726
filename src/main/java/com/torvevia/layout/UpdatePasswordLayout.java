/*
 * Collects the old, new and confirm passwords and sends a change request through
 * UpdateUserPasswordPresenter. The presenter reads the values through getPassword and
 * getNewPassword, which return null for input that fails a check. onPresenterError repeats the
 * same checks in order and shows one message for the first failure. A successful result clears the
 * three fields and goes back; any other result shows the server's resultMsg.
 */
package com.torvevia.layout;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.presenter.UpdateUserPasswordPresenter;
import com.garsatro.core.S;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

public class UpdatePasswordLayout extends TLayout {
	private UpdateUserPasswordPresenter mUpdateUserPasswordPresenter;
	private EditText mOldPasswordEdit;
	private EditText mNewPasswordEdit;
	private EditText mConfirmPasswordEdit;

	public UpdateUserPasswordPresenter getUpdateUserPasswordPresenter() {
		if (U.isNull(mUpdateUserPasswordPresenter)) {
			mUpdateUserPasswordPresenter = new UpdateUserPasswordPresenter() {
				@Override
				public void onSuccess(TResult data) {
					if (com.torvevia.core.T.isSuccess(data)) {
						mOldPasswordEdit.setText("");
						mNewPasswordEdit.setText("");
						mConfirmPasswordEdit.setText("");
						TToast.show("登录密码修改成功");
						LayoutManager.getInstance().goBack();
					} else {
						TToast.show(data.resultMsg);
					}
				}

				@Override
				public String getPassword() {
					String password = mOldPasswordEdit.getText().toString().trim();
					// Trimmed text, replaced by null unless U.notNull accepts it.
					if (!U.notNull(password)) {
						password = null;
					}
					return password;
				}

				@Override
				public String getNewPassword() {
					String password = mNewPasswordEdit.getText().toString().trim();
					// Null unless the trimmed new password passes S.isMore(password, 6), matches
					// the trimmed confirmation and differs from the trimmed old password; the same
					// text in all three fields yields null.
					if (U.isNull(password) || !S.isMore(password, 6)) {
						password = null;
					} else {
						String password2 = mConfirmPasswordEdit.getText().toString()
								.trim();
						if (!U.equals(password, password2)) {
							password = null;
						} else {
							String oldPassword = mOldPasswordEdit.getText().toString()
									.trim();
							if (U.equals(password, oldPassword)) {
								password = null;
							}
						}
					}
					return password;
				}

				@Override
				public void onPresenterError() {
					String password = mOldPasswordEdit.getText().toString().trim();
					String newPassword = mNewPasswordEdit.getText().toString().trim();
					String password2 = mConfirmPasswordEdit.getText().toString().trim();
					// The checks run in a fixed order and only the first failing one shows a
					// toast; if all pass, no toast is shown before super runs.
					if (U.isNull(password)) {
						TToast.show("请输入原始密码");
					} else if (U.isNull(newPassword)) {
						TToast.show("请输入新密码");
					} else if (!S.isMore(newPassword, 6)) {
						TToast.show("密码不能少于6位");
					} else if (U.isNull(password2)) {
						TToast.show("请再次输入新密码");
					} else if (!U.equals(password2, newPassword)) {
						TToast.show("两次密码输入不一致");
					} else if (U.equals(password, newPassword)) {
						TToast.show("新密码与原始密码一致，请重新输入");
					}
					super.onPresenterError();
				}

				@Override
				public void onPresenterFinish() {
					TProgress.hide();
					super.onPresenterFinish();
				}

				@Override
				public void onPresenterStart() {
					TProgress.show();
					super.onPresenterStart();
				}
			};
		}
		return mUpdateUserPasswordPresenter;
	}

	@Override
	public boolean onGoBack() {
		// Hides the keyboard before the base class handles going back.
		hideSoftInput();
		return super.onGoBack();
	}

	private void hideSoftInput() {
		// Skipped before onAttach has found the fields. The old-password field's window token is
		// used, and all three fields sit in that same window.
		if (U.notNull(mOldPasswordEdit)) {
			InputMethodManager manager = (InputMethodManager) APP.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(mOldPasswordEdit.getWindowToken(), 0);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public int getLayout() {
		return R.layout.layout_update_password;
	}

	@Override
	public void onAttach(View rootView) {
		super.onAttach(rootView);
		com.torvevia.core.T.setTitle(rootView, "修改登录密码");
		mOldPasswordEdit = (EditText) findViewById(R.id.text1);
		mNewPasswordEdit = (EditText) findViewById(R.id.text2);
		mConfirmPasswordEdit = (EditText) findViewById(R.id.text3);
		com.torvevia.core.T.setOnClickListener(rootView, this, R.id.btn_left, R.id.btn_submit);
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_submit:
			// No checks are made here; the getters above return null for invalid input when the
			// presenter reads them.
			getUpdateUserPasswordPresenter().async();
			break;
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		}
	}
}
