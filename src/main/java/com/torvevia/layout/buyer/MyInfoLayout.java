/*
 * Shows the stored user's profile without editing and opens the edit, privacy and back actions. It
 * reloads the user when shown by IndexLayout, SellerMainLayout or LoginLayout, and again whenever
 * a UserChange event arrives. EditMyInfoLayout posts that event after a save. It registers with
 * EventBus in onAttach and unregisters in onDetach, so it hears the event only while attached.
 */
package com.torvevia.layout.buyer;

import android.view.View;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.Event;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.data.base.User;
import com.torvevia.layout.IndexLayout;
import com.torvevia.layout.LoginLayout;
import com.torvevia.layout.SercetLayout;
import com.torvevia.layout.seller.SellerMainLayout;
import com.torvevia.view.SercetView;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

import de.greenrobot.event.EventBus;

public class MyInfoLayout extends TLayout implements SercetView.OnToggleListener {
	private User mUser;

	@Override
	public void onDisplay(String callerName, View view, int flag,
			Object... params) {
		if (U.isName(IndexLayout.class, callerName)
				|| U.isName(SellerMainLayout.class, callerName)
				|| U.isName(LoginLayout.class, callerName)) {
			showUserInfo();
		}
	}

	private void showUserInfo() {
		mUser = APP.getPref().getUser();
		if (U.notNull(mUser)) {
			View view = getView();
			T.setImage(view, R.id.image, mUser.userPhotoUrl);
			T.setText(view, R.id.text1, mUser.phone);
			T.setText(view, R.id.text2, mUser.account);
			// A userSex of 1 shows 男; every other value shows 女, the same split used by the edit
			// screen.
			T.setText(view, R.id.text3,
					U.toInt(mUser.userSex) == 1 ? "男" : "女");
			// The location line is written only when both parts exist; otherwise text4 keeps
			// whatever it showed before.
			if (U.notNull(mUser.userProvince) && U.notNull(mUser.userCity))
				T.setText(view, R.id.text4, mUser.userProvince + " "
						+ mUser.userCity);
		}
	}

	/**
	 * EventBus delivers this on the main thread, so the views can be updated directly.
	 */
	public void onEventMainThread(Event.UserChange event) {
		showUserInfo();
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	@Override
	public int getLayout() {
		return R.layout.layout_buyer_info;
	}

	@Override
	protected void onAttach(View view) {
		EventBus.getDefault().register(this);
		super.onAttach(view);
		T.setTitle(view, "个人信息");
		T.setOnClickListener(view, this, R.id.btn_right, R.id.btn_left,
				R.id.layout2);
		SercetView s = U.findViewById(view, R.id.layout3);
		s.setOnToggleListener(this);
	}

	@Override
	protected void onClick(int id) {
		super.onClick(id);
		switch (id) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		case R.id.btn_right:
			// EditMyInfoLayout fills its form only when shown with this layout as the caller.
			LayoutManager.getInstance().add(new EditMyInfoLayout());
			break;
		}
	}

	@Override
	public void onToggle() {
		LayoutManager.getInstance().add(new SercetLayout());
	}
}
