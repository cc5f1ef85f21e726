/*
 * Layout that only inflates the splash layout resource; its display and attach hooks do nothing,
 * and detach defers to the base class.
 */
package com.torvevia.layout.buyer;

import android.view.View;

import com.torvevia.base.R;
import com.torvevia.core.TLayout;

public class UserInfoLayout extends TLayout {	//个人信息
	@Override
	public void onDisplay(String callerName, View view, int flag,
			Object... params) {

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


	@Override
	public int getLayout() {
		return R.layout.layout_splash;
	}

	@Override
	public void onAttach(View view) {
		
	}

}
