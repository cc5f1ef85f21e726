/*
 * Shows the splash layout, first running VersionController's sync call on each display and only
 * then the base onDisplay.
 */
package com.torvevia.layout;

import android.view.View;

import com.torvevia.base.R;
import com.torvevia.controller.VersionController;
import com.torvevia.core.TLayout;

public class SplashLayout extends TLayout
{
	@Override
	public void onDisplay(String caller, View view, int flag, Object... args)
	{
		new VersionController().sync();

		super.onDisplay(caller, view, flag, args);
	}

	@Override
	public int getLayout()
	{
		return R.layout.layout_splash;
	}

}
