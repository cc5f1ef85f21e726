/*
 * Single-method callback interface; onCallBack takes no arguments and returns nothing.
 */
package com.torvevia.watcher;

public interface OnLoginWater {
	
	void onCallBack();

}
