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
	private EditText mEditText1;
	private EditText mEditText2;
	private EditText mEditText3;

	public UpdateUserPasswordPresenter getUpdateUserPasswordPresenter() {
		if (U.isNull(mUpdateUserPasswordPresenter)) {
			mUpdateUserPasswordPresenter = new UpdateUserPasswordPresenter() {
				@Override
				public void onSuccess(TResult data) {
					if (com.torvevia.core.T.isSuccess(data)) {
						mEditText1.setText("");
						mEditText2.setText("");
						mEditText3.setText("");
						TToast.show("登录密码修改成功");
						LayoutManager.getInstance().goBack();
					} else {
						TToast.show(data.resultMsg);
					}
				}

				@Override
				public String getPassword() {
					String password = mEditText1.getText().toString().trim();
					if (!U.notNull(password)) {
						password = null;
					}
					return password;
				}

				@Override
				public String getNewPassword() {
					String password = mEditText2.getText().toString().trim();
					if (U.isNull(password) || !S.isMore(password, 6)) {
						password = null;
					} else {
						String password2 = mEditText3.getText().toString()
								.trim();
						if (!U.equals(password, password2)) {
							password = null;
						} else {
							String password3 = mEditText1.getText().toString()
									.trim();
							if (U.equals(password, password3)) {
								password = null;
							}
						}
					}
					return password;
				}

				@Override
				public void onPresenterError() {
					String password = mEditText1.getText().toString().trim();
					String newPassword = mEditText2.getText().toString().trim();
					String password2 = mEditText3.getText().toString().trim();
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
		hideSoftInput();
		return super.onGoBack();
	}

	private void hideSoftInput() {
		if (U.notNull(mEditText1)) {
			InputMethodManager manager = (InputMethodManager) APP.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(mEditText1.getWindowToken(), 0);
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
		mEditText1 = (EditText) findViewById(R.id.text1);
		mEditText2 = (EditText) findViewById(R.id.text2);
		mEditText3 = (EditText) findViewById(R.id.text3);
		com.torvevia.core.T.setOnClickListener(rootView, this, R.id.btn_left, R.id.btn_submit);
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
		case R.id.btn_submit:
			getUpdateUserPasswordPresenter().async();
			break;
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		}
	}
}
