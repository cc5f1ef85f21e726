/*
 * A two-button confirm popup built like MessageDialog: null texts leave the layout's own text in
 * place, and onDisplay starts the Fade and SlideBottom animations. Clicks on the two buttons go to
 * the listener as CLICK_SUBMIT or CLICK_CANCEL. Unlike MessageDialog, neither click hides the
 * window in this class.
 */
package com.torvevia.view;

import android.view.LayoutInflater;
import android.view.View;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.garsatro.core.U;
import com.garsatro.layout.view.SimpleWindow;
import com.garsatro.nineold.Anim;

public class SelectDialog extends SimpleWindow implements View.OnClickListener{

	private String				mTitle;
	private String 				mMessage;
	private String	 			mLeftButton;
	private String 				mRightButton;
	
	/**
	 * Default false makes onGoBack return true; only after setCancel(true) does it defer to
	 * SimpleWindow's onGoBack.
	 */
	private boolean				isCancel=false;
	
	private View 				mDialog;
	private View 				mContentView;
	
	private OnClickDialogListener	mOnClickListener;
	
	public SelectDialog(String title,String message,String left,String right,OnClickDialogListener onListener){
		this.mTitle=title;
		this.mMessage=message;
		this.mLeftButton=left;
		this.mRightButton=right;
		this.mOnClickListener=onListener;
	}
	
	public void setCancel(boolean is){
		isCancel=is;
	}
	
	@Override
	public View onAttach(LayoutInflater layout, Object... object) {
		mContentView=APP.inflate(R.layout.dialog_select);
		mDialog=U.findViewById(mContentView, R.id.layout1);
		if(U.notNull(mTitle))
			T.setText(mContentView,R.id.title, mTitle);
		if(U.notNull(mMessage))
			T.setText(mContentView,R.id.text, mMessage);
		if(U.notNull(mLeftButton))
			T.setText(mContentView,R.id.btn_cancel, mLeftButton);
		if(U.notNull(mRightButton))
			T.setText(mContentView,R.id.btn_submit, mRightButton);
		// layout_main is registered as well, but it matches no case in the switch, so tapping it
		// has no effect.
		T.setOnClickListener(mContentView,this, R.id.btn_submit,R.id.btn_cancel,R.id.layout_main);
		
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
		return !isCancel?true:super.onGoBack();
	}
	
	@Override
	public void onClick(View v) {
		// A null listener, including after onDetach has cleared it, makes every click a no-op.
		if(U.notNull(mOnClickListener)){
			switch(v.getId()){
			case R.id.btn_submit:
				mOnClickListener.onClick(OnClickDialogListener.CLICK_SUBMIT);
				break;
			case R.id.btn_cancel:
				mOnClickListener.onClick(OnClickDialogListener.CLICK_CANCEL);
				break;
			}
		}
	}

}
