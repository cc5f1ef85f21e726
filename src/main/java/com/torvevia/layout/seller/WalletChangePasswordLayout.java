/*
 * Lets a seller change the withdrawal password. On every display a check presenter asks whether a
 * password exists, and on result code 1 it shows a dialog whose button leaves the screen.
 * Submitting runs checkSaveData, which stops at the first failing field check with a toast. Only
 * when all checks pass does it show a progress indicator and start the change presenter, which
 * reads the old and new passwords from the fields. Result code 0 shows a success dialog that goes
 * back, any other result shows its message, and a failure hides the progress indicator.
 */
package com.torvevia.layout.seller;

import android.view.View;
import android.widget.EditText;

import com.torvevia.base.R;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.presenter.CheckWalletPasswordPresenter;
import com.torvevia.presenter.WalletChangePasswordPresenter;
import com.torvevia.view.MessageDialog;
import com.torvevia.view.OnClickDialogListener;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;

public class WalletChangePasswordLayout extends TLayout{

	EditText  oldpwd;
	EditText  newpwd;
	EditText  newpwd2;
	private WalletChangePasswordPresenter mWalletChangePasswordPresenter;
	CheckWalletPasswordPresenter mCheckWalletPasswordPresenter;

	@Override
	public int getLayout() {
		return R.layout.layout_seller_change_password;
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
		com.torvevia.core.T.setText(view, R.id.title, "忘记提现密码");
		com.torvevia.core.T.setOnClickListener(view, this, R.id.btn_left);
		com.torvevia.core.T.setOnClickListener(view, this, R.id.subimt);
		
		// Bound here so the validation and the change presenter, which read these fields later,
		// find them in place.
		oldpwd = (EditText) findViewById(R.id.old_pwd);  
		newpwd = (EditText) findViewById(R.id.new_pwd);  
		newpwd2 = (EditText) findViewById(R.id.new_pwd2); 
	}
	
	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		super.onDisplay(callerName, view, flag, params);
		getCheckWalletPasswordPresenter().async();
	}
	
	
	/**
	 * Checks run in order and the first failure wins: old empty, old length not 6, new empty, new
	 * length not 6, confirmation empty, new and confirmation differ, new equals old. Comparisons
	 * use trimmed text, so " 123456 " counts as 6 characters.
	 */
	private void checkSaveData(){
	     if ("".equals(oldpwd.getText().toString().trim())) {
			com.torvevia.core.T.showToast(getActivity(), "请输入原始提现密码");
		} else if (oldpwd.getText().toString().trim().length() != 6) {
			com.torvevia.core.T.showToast(getActivity(), "提现密码为6位数字");
		}else if ("".equals(newpwd.getText().toString().trim())) {
			com.torvevia.core.T.showToast(getActivity(), "请输入新提现密码");
		} else if (newpwd.getText().toString().trim().length() != 6) {
			com.torvevia.core.T.showToast(getActivity(), "提现密码为6位数字");
		}else if ("".equals(newpwd2.getText().toString().trim())) {
			com.torvevia.core.T.showToast(getActivity(), "请再次输入新提现密码");
		} else if (!newpwd.getText().toString().trim().equals(newpwd2.getText().toString().trim())) {
			com.torvevia.core.T.showToast(getActivity(), "两次新密码输入不一致");
		} else if (newpwd.getText().toString().trim().equals(oldpwd.getText().toString().trim())) {
			com.torvevia.core.T.showToast(getActivity(), "新密码与原始密码一致，请重新输入");
		} else {
			// The progress shown here is hidden again in the presenter's onSuccess or onFail.
			TProgress.show("正在修改提现密码");
			getWalletChangePasswordPresenter().async();
		}
	}

	@Override
	protected void onClick(int id) {
		super.onClick(id);
		switch (id) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		case R.id.subimt:
			checkSaveData();
			break;
		default:
			break;
		}
	}

	private WalletChangePasswordPresenter getWalletChangePasswordPresenter() {
		if (mWalletChangePasswordPresenter == null) {
			mWalletChangePasswordPresenter = new WalletChangePasswordPresenter() {

				@Override
				public void onFail(Exception exception) {
					super.onFail(exception);
					TProgress.hide();
				}

				@Override
				public String getOldWalletPassword() {
					return oldpwd.getText().toString();
				}

				@Override
				public String getNewWalletPassword() {
					return newpwd.getText().toString();
				}

				@Override
				public void onSuccess(TResult data) {
					TProgress.hide();
					// Only a non-null result with code 0 counts as success; otherwise the result's
					// message is shown and the form stays open.
					if (U.notNull(data) && data.resultCode == 0) {
						MessageDialog msgDialog = new MessageDialog("提示", "提现密码重置成功","我知道了",
								new OnClickDialogListener() {
									@Override
									public void onClick(int action) {
										LayoutManager.getInstance().goBack();
									}
								});
					 msgDialog.setCancel(true);
					 PopupManager.getInstance().show(msgDialog);
					} else {
						TToast.show(data.resultMsg);
					}
				}
			};
		}
		return mWalletChangePasswordPresenter;
	}
    private  CheckWalletPasswordPresenter getCheckWalletPasswordPresenter(){
    	 if (mCheckWalletPasswordPresenter == null) {
    		 mCheckWalletPasswordPresenter = new CheckWalletPasswordPresenter() {
    			 @Override
    			public void onSuccess(TResult data) {
    				// Code 1 is the not-set case, and the dialog's button leaves this screen;
    				// other codes keep the form open.
    				if ( data!= null && data.resultCode == 1) {
    					MessageDialog msgDialog = new MessageDialog("未设置提现密码", "你可以在第一次提现的时候设置提现密码","我知道了",
    	    					new OnClickDialogListener() {
    	    						@Override
    	    						public void onClick(int action) {
    	    							LayoutManager.getInstance().goBack();
    	    						}
    	    					});
    	        			 msgDialog.setCancel(true);
    	        				PopupManager.getInstance().show(msgDialog);
    				}
    			 }
    			 @Override
    			public void onFail(Exception exception) {
    				super.onFail(exception);
    			 }
    		 };
    	 }
    	 return    mCheckWalletPasswordPresenter;
     }
}
