/*
 * A popup window that inflates the change-mode layout and, when displayed, queues a DelayTask of
 * 1500 ms whose UI-thread callback asks PopupManager to hide the window, so the popup closes
 * itself after about one and a half seconds.
 */
package com.torvevia.view;

import android.view.LayoutInflater;
import android.view.View;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.garsatro.layout.PopupManager;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.utils.DelayTask;
import com.garsatro.layout.view.SimpleWindow;

public class ChangeModeDialog extends SimpleWindow {

	@Override
	public View onAttach(LayoutInflater layout, Object... objects) {
		return APP.inflate(R.layout.layout_change_mode);
	}

	@Override
	public void onDisplay(String caller, View view, Object... objects) {
		
		TaskManager.getInstance().async(new DelayTask(1500L) {
			@Override
			public void onUIThread(Object result, Object... objects)	throws Exception {
				// hideWindow takes no argument, so this call is not tied to this instance.
				PopupManager.getInstance().hideWindow();
				super.onUIThread(result, objects);
			}
		});
		
		super.onDisplay(caller, view, objects);
	}

}
