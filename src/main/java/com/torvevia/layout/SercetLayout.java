/*
 * Shows a text field filled with version code, version name, device token, channel, session token
 * and push token from the app preferences, one label=value entry per line. The text is built on a
 * background task each time the layout is displayed and then put into the R.id.text field on the
 * UI thread.
 */
package com.torvevia.layout;

import android.view.View;
import android.widget.EditText;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.TLayout;
import com.garsatro.core.U;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.view.SimpleTask;

public class SercetLayout extends TLayout
{
	/**
	 * Carries the text from the background step to the UI step of the same task.
	 */
	private String mText;

	@Override
	public void onDisplay(String caller, View view, int flag, Object... args)
	{
		super.onDisplay(caller, view, flag, args);
		TaskManager.getInstance().async(new SimpleTask()
		{
			@Override
			public Object onBGThread(Object... params) throws Exception
			{
				StringBuffer sb = new StringBuffer();
				sb.append("版本号").append("=").append(APP.getPref().getVersionCode()).append("\n");
				sb.append("版本名").append("=").append(APP.getPref().getVersionName()).append("\n");
				sb.append("设备号").append("=").append(APP.getPref().getDeviceToken()).append("\n");
				sb.append("渠道号").append("=").append(APP.getPref().getChannel()).append("\n");
				sb.append("userid").append("=").append(APP.getPref().getSessionToken()).append("\n");
				sb.append("push号").append("=").append(APP.getPref().getPushToken()).append("\n");
				mText = sb.toString();
				return super.onBGThread(params);
			}

			@Override
			public void onUIThread(Object source, Object... params) throws Exception
			{
				// The field is looked up on each display, inside the UI-thread callback, after the
				// text has been built.
				EditText et = U.findViewById(getView(), R.id.text);
				et.setText(mText);
				super.onUIThread(source, params);
			}

		});
	}

	@Override
	public int getLayout()
	{
		return R.layout.layout_sercet;
	}
}
