/*
 * Supplies the activity's background: onAttach returns a new MainBackground instance on every
 * call.
 */
package com.torvevia.base;

import android.annotation.SuppressLint;

import com.torvevia.core.TActivity;
import com.garsatro.layout.IBackground;

public class MainActivity extends TActivity {

	@Override
	@SuppressLint("NewApi")
	public IBackground onAttach() {
		return new MainBackground();
	}

}
