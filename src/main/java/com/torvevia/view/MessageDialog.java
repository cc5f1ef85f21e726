/*
 * A one-button message popup: the constructor stores title, message, button text and listener;
 * onAttach inflates the layout and fills in only the non-null texts; onDisplay starts the Fade and
 * SlideBottom animations; onDetach drops the view and listener references. Pressing submit hides
 * the window through PopupManager and then reports CLICK_SUBMIT.
 */
package com.torvevia.view;

import android.view.LayoutInflater;
import android.view.View;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.garsatro.core.U;
import com.garsatro.layout.PopupManager;
import com.garsatro.layout.view.SimpleWindow;
import com.garsatro.nineold.Anim;

public class MessageDialog extends SimpleWindow implements View.OnClickListener{

	private String				mTitle;
	private String 				mMessage;
	private String	 			mButton;
	
	/**
	 * Starts true, so onGoBack returns false by default; setCancel(false) makes it return true.
	 */
	private boolean 			isCancel=true;
	
	private View 				mDialog;
	private View	 			mContentView;
	
	private OnClickDialogListener	mOnClickListener;
	
	public MessageDialog(String title,String message,String button,OnClickDialogListener onListener){
		this.mTitle=title;
		this.mMessage=message;
		this.mButton=button;
		this.mOnClickListener=onListener;
	}
	
	public void setCancel(boolean isCancel){
		this.isCancel=isCancel;
	}

	@Override
	public View onAttach(LayoutInflater layout, Object... object) {
		mContentView=APP.inflate(R.layout.dialog_message);
		mDialog=U.findViewById(mContentView, R.id.layout1);
		if(U.notNull(mTitle))
			T.setText(mContentView,R.id.title,mTitle);
		if(U.notNull(mMessage))
			T.setText(mContentView,R.id.text, mMessage);
		if(U.notNull(mButton))
			T.setText(mContentView,R.id.btn_submit, mButton);
		// The root layout_main is registered too, but onClick reacts only to btn_submit, so taps
		// on the root do nothing.
		T.setOnClickListener(mContentView,this, R.id.btn_submit,R.id.layout_main);
		return mContentView;
	}
	
	@Override
	public void onDisplay(String caller, View view, Object... objects) {
		Anim.Fade.start(mContentView);
		Anim.SlideBottom.start(mDialog);
	}
	
	@Override
	public void onDetach() {
		mDialog=null;
		mContentView=null;
		mOnClickListener=null;
	}
	
	@Override
	public boolean onGoBack() {
		return !isCancel;
	}

	@Override
	public void onClick(View v) {
		// After onDetach clears the listener, every click is ignored.
		if(U.notNull(mOnClickListener)){
			switch(v.getId()){
			case R.id.btn_submit:
				isCancel=true;
				PopupManager.getInstance().hideWindow();
				mOnClickListener.onClick(OnClickDialogListener.CLICK_SUBMIT);
				break;
			}
		}
	}
}
