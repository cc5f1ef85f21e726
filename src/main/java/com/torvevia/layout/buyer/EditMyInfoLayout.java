/*
 * Lets the signed-in user edit their profile, keeping pending changes in fields until they are
 * saved. When shown by MyInfoLayout, it fills the form from the stored user; the photo dialog, the
 * LocationLayout result, the sex tabs and the nickname box each set one pending field. On save,
 * the nickname is checked, and the lazily built presenter reads the pending fields through its
 * getters. A successful save stores the returned user, posts a UserChange event and goes back.
 */
package com.torvevia.layout.buyer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.Event;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TToast;
import com.torvevia.data.EditUserResult;
import com.torvevia.data.base.User;
import com.torvevia.layout.LocationLayout;
import com.torvevia.layout.UpdatePasswordLayout;
import com.torvevia.presenter.CmpleteUserInfoPresenter;
import com.torvevia.utils.FileUploadTask;
import com.torvevia.view.UploadPhotoDialog;
import com.garsatro.core.S;
import com.garsatro.core.U;
import com.garsatro.helper.file.FileHelper;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;
import com.garsatro.utils.TabHelper;

import de.greenrobot.event.EventBus;

import java.io.File;

public class EditMyInfoLayout extends TLayout implements UploadPhotoDialog.OnUploadPhotoListener,
		TabHelper.OnTabChangeListener<View> {
	private User mUser;
	private String mPhoto, mProvince, mCity, mSex, mAccount;
	private TabHelper<View> mTab;
	private CmpleteUserInfoPresenter mCmpleteUserInfoPresenter;

	/**
	 * Builds the presenter once and reuses it, so every save reads the same set of pending fields
	 * through the getters below.
	 */
	public CmpleteUserInfoPresenter getCmpleteUserInfoPresenter() {
		if (U.isNull(mCmpleteUserInfoPresenter)) {
			mCmpleteUserInfoPresenter=new CmpleteUserInfoPresenter() {
				@Override
				public void onPresenterFinish() {
					TProgress.hide();
					// The pending fields are cleared after every request, whether it succeeded or
					// failed. A later save sends only values set again after this point, and the
					// nickname still in the box.
					EditMyInfoLayout.this.mPhoto = null;
					EditMyInfoLayout.this.mProvince = null;
					EditMyInfoLayout.this.mCity = null;
					EditMyInfoLayout.this.mSex = null;
					EditMyInfoLayout.this.mAccount = mAccountEdit.getText().toString();
					super.onPresenterFinish();
				}

				@Override
				public void onPresenterStart() {
					// Hiding the keyboard here keeps it from covering the progress indicator while
					// the request runs.
					TProgress.show();
					EditMyInfoLayout.this.hideSoftInput();
					super.onPresenterStart();
				}

				@Override
				public void onSuccess(EditUserResult data) {
					// The user is stored before the event is posted, so listeners that reload from
					// preferences see the new values.
					if (T.isSuccess(data) && U.notNull(data.data)) {
						APP.getPref().setUser(data.data);
						EventBus.getDefault().post(new Event.UserChange());
						TToast.show("修改成功");
						LayoutManager.getInstance().goBack();
					} else
						TToast.show(data.resultMsg);
				}

				@Override
				public String getUserSex() {
					return EditMyInfoLayout.this.mSex;
				}

				@Override
				public String getUserProvince() {
					return EditMyInfoLayout.this.mProvince;
				}

				@Override
				public String getUserPhotoUrl() {
					return EditMyInfoLayout.this.mPhoto;
				}

				@Override
				public String getUserCity() {
					return EditMyInfoLayout.this.mCity;
				}

				@Override
				public String getAccount() {
					return EditMyInfoLayout.this.mAccount;
				}
			};
		}
		
		return mCmpleteUserInfoPresenter;
	}

	private EditText mAccountEdit;

	@Override
	public void onDisplay(String callerName, View view, int flag,
			Object... params) {
		// The form is filled only when MyInfoLayout is the caller; mUser stays null otherwise, and
		// the save button then does nothing.
		if (U.isName(MyInfoLayout.class, callerName)) {
			mUser = APP.getPref().getUser();
			if (U.notNull(mUser)) {
				T.setImage(view, R.id.image, mUser.userPhotoUrl);
				T.setText(view, R.id.text1, mUser.phone);
				// setText fires the TextWatcher added in onAttach, which also copies the account
				// into mAccount.
				mAccountEdit.setText(mUser.account);
				StringBuffer sb = new StringBuffer();
				if (U.notNull(mUser.userProvince))
					sb.append(mUser.userProvince);
				if (U.notNull(mUser.userCity))
					sb.append(mUser.userCity);
				T.setText(view, R.id.text4, sb.toString());
				int[] radios = { R.id.radio1, R.id.radio2 };
				// A userSex of 1 selects radio1; any other value, including 0, selects radio2.
				// onChange maps these back to "1" and "0".
				int check = (U.toInt(mUser.userSex) == 1) ? R.id.radio1
						: R.id.radio2;
				mTab = TabHelper.bind(view, check, radios, this);
				// Seeds the pending nickname with the stored one, so saving without editing still
				// sends it.
				mAccount = mUser.account;
			}
		}

		if (U.isName(LocationLayout.class, callerName, 3, params)) {
			int id = (Integer) U.findById(params, 0);
			String city = U.findById(params, 1);
			String province = U.findById(params, 2);
			// result codes sent back by LocationLayout
			switch (id) {
			case LocationLayout.CHECK_LOCATION:
				mCity = city;
				mProvince = province;
				break;
			case LocationLayout.CHECK_LOCATION_SECTION:
				mCity = city;
				mProvince = province;
				break;
			}

			// The label is rebuilt from the pending fields, not from mUser, so it shows only what
			// was picked in LocationLayout.
			StringBuffer sb = new StringBuffer();
			if (U.notNull(mProvince))
				sb.append(mProvince);
			if (U.notNull(mCity))
				sb.append(mCity);
			T.setText(view, R.id.text4, sb.toString());

		}
	}

	/**
	 * Does nothing before onAttach has found the edit box, since the window token comes from that
	 * view.
	 */
	private void hideSoftInput() {
		if (U.notNull(mAccountEdit)) {
			InputMethodManager imm = (InputMethodManager) APP.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mAccountEdit.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onGoBack() {
		hideSoftInput();
		return super.onGoBack();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public int getLayout() {
		return R.layout.layout_buyer_edit_info;
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
		T.setTitle(view, "编辑个人信息");
		T.setText(view, R.id.btn_right, "完成");
		T.setOnClickListener(view, this, R.id.btn_right, R.id.btn_left,
				R.id.layout1, R.id.layout2, R.id.image);
		mAccountEdit = U.findViewById(view, R.id.text2);
		// Only onTextChanged is used: every keystroke, and every setText, updates the pending
		// nickname, including to an empty string.
		mAccountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				EditMyInfoLayout.this.mAccount = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onClick(int id) {
		super.onClick(id);
		switch (id) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		case R.id.btn_right:
			// An empty nickname is refused first. The format check then runs on the same value
			// before any request is sent.
			if (U.notNull(mUser)) {
				if (U.isNull(mAccount))
					TToast.show("请输入昵称");
				else if (!S.isChineseOrLetter(mAccount))
					TToast.show("用户昵称可以由中文、字母、数字及下划线构成");
				else
					getCmpleteUserInfoPresenter().async();
			}

			break;
		case R.id.image:
			File file = FileHelper.getSDCardFile("avartor");
			PopupManager.getInstance().show(
					new UploadPhotoDialog(file, this, 400, 400));
			break;
		case R.id.layout1:
			LayoutManager.getInstance().add(new UpdatePasswordLayout());
			break;
		case R.id.layout2:
			LayoutManager.getInstance().add(new LocationLayout());
			break;

		}
	}

	@Override
	public void onUploadSuccess(File file, final Bitmap bitmap) {
		TProgress.show();
		new FileUploadTask(file, new FileUploadTask.OnUploadListener() {
			@Override
			public void onUploadFinish(boolean isUpload, String url) {
				TProgress.hide();
				if (isUpload) {
					T.setImage(EditMyInfoLayout.this.getView(), R.id.image, bitmap);
					EditMyInfoLayout.this.mPhoto = url;
				} else {
					// Clearing the URL on failure means a later save sends no photo rather than
					// one from an earlier upload.
					EditMyInfoLayout.this.mPhoto = null;
					TToast.show("图片上传失败,请重试");
				}
			}
		}).async();
	}

	@Override
	public void onChange(View view, int position, int id, boolean isCheck,
			boolean fromTouch) {
		// Called for both tabs. The checked one gets white text and the radio background, and the
		// other is reset, with resource 0 removing its background.
		TextView tv = (TextView) view;
		if (isCheck) {
			tv.setTextColor(APP.getResColor(R.color.white));
			tv.setBackgroundResource(R.drawable.bg_radio_sex);
			switch (id) {
			case R.id.radio1:
				mSex = "1";
				break;
			case R.id.radio2:
				mSex = "0";
				break;
			}
		} else {
			tv.setTextColor(APP.getResColor(R.color.app_text));
			tv.setBackgroundResource(0);
		}
	}

}
