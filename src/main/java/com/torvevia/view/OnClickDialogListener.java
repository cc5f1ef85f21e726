/*
 * Callback for dialog buttons; type is CLICK_SUBMIT (1) or CLICK_CANCEL (2).
 */
package com.torvevia.view;

public interface OnClickDialogListener {
	
	/**
	 * 取消对话框
	 */
	public int CLICK_CANCEL=2;
	/**
	 * 确定对话框
	 */
	public int CLICK_SUBMIT=1;
	
	void onClick(int type);
	
}
