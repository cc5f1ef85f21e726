/*
 * Collects a seller's real name, ID number, front and back ID photos and an SMS code, then submits
 * them for verification. Each photo goes through an upload dialog and FileUploadTask, and only the
 * returned URLs are kept in cardFron and cardSide, which the submit presenter reads. The SMS
 * button sends a code through a lazily built SendSmsPresenter and starts a 60-second countdown.
 * The isSmsCounting flag is shared by the click handler, the presenter callbacks and the timer, so
 * only one send runs at a time. checkSaveData must pass before subimtAuth runs.
 */
package com.torvevia.layout.seller;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.data.base.User;
import com.torvevia.presenter.SellerAuthPresenter;
import com.torvevia.presenter.SendSmsPresenter;
import com.torvevia.utils.FileUploadTask;
import com.torvevia.view.MessageDialog;
import com.torvevia.view.OnClickDialogListener;
import com.torvevia.view.UploadPhotoDialog;
import com.garsatro.core.U;
import com.garsatro.helper.file.FileHelper;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;

import java.io.File;

public class AuthLayout extends TLayout {
	
	private EditText authNameTV;
	private EditText authIdCardTV;
	/**
	 * Both photo dialogs are given this same file, set in onAttach.
	 */
	private File file;
	/**
	 * Uploaded URL of the front ID photo: null until an upload succeeds and reset to null when one
	 * fails, which blocks submission.
	 */
	private String cardFron;
	private String cardSide;
	private EditText setCodeTV;
	
	private TextView getCodeTV;
	/**
	 * True from the tap that requests a code until the send fails or the countdown ends; while it
	 * is true, tapping get_code does nothing.
	 */
	private boolean isSmsCounting;
	CountDownTimer mCountDownTimer;
	/**
	 * Seconds shown on the code button: set to 60 when a send succeeds and lowered by one on each
	 * timer tick.
	 */
	private int mNum;
	private SendSmsPresenter mSendSmsPresenter;
	@Override
	public int getLayout() {
		return R.layout.layout_seller_auth;
	}
	
	@Override
	protected void onAttach(View v) {
		super.onAttach(v);
		com.torvevia.core.T.setText(v, R.id.title, "卖家认证");
		com.torvevia.core.T.setOnClickListener(v, this, R.id.btn_left);
		authNameTV = (EditText)findViewById(R.id.sell_name);
		authIdCardTV = (EditText)findViewById(R.id.seller_id);
		setCodeTV = (EditText)findViewById(R.id.set_code);
		getCodeTV = (TextView)findViewById(R.id.get_code);
		file = FileHelper.getSDCardFile("avartor");
		com.torvevia.core.T.setOnClickListener(v, this, R.id.btn_submit, R.id.add_image, R.id.add_image2,R.id.get_code);
	}
	
	@Override
	protected void onClick(int id) {
		super.onClick(id);
		switch (id) {
		case R.id.btn_submit:
			checkSaveData();
			break;
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		case R.id.add_image:
			PopupManager.getInstance().show(new UploadPhotoDialog(file, new UploadPhotoDialog.OnUploadPhotoListener(){
				@Override
				public void onUploadSuccess(File file, final Bitmap bitmap) {
					TProgress.show();
					new FileUploadTask(file, new FileUploadTask.OnUploadListener() {
						@Override
						public void onUploadFinish(boolean isUpload, String url) {
							TProgress.hide();
							// Only a successful upload shows the bitmap and stores the URL, so a
							// failed upload leaves no usable front photo.
							if (isUpload) {
								com.torvevia.core.T.setImage(getView(), R.id.add_image, bitmap);
								cardFron = url;
							}else {
								cardFron = null;
								TToast.show("图片上传失败,请重试");
							}
						}
					}).async();
				}
			}, 400, 400));
			break;
		case R.id.add_image2:
			PopupManager.getInstance().show(new UploadPhotoDialog(file, new UploadPhotoDialog.OnUploadPhotoListener(){
				@Override
				public void onUploadSuccess(File file, final Bitmap bitmap) {
					// The preview appears at once, but cardSide still depends on the upload result
					// below.
					com.torvevia.core.T.setImage(getView(), R.id.add_image2, bitmap);
					new FileUploadTask(file, new FileUploadTask.OnUploadListener() {
						@Override
						public void onUploadFinish(boolean isUpload, String url) {
							PopupManager.getInstance().hideWindow();
							if (isUpload) {
								cardSide = url;
							}else {
								cardSide = null;
							}
						}
					}).async();
				}
			}, 400, 400));
			break;
		case R.id.get_code:
			// The flag is raised before the request goes out, so repeated taps during the request
			// cannot send a second SMS.
			if (!isSmsCounting) {
				isSmsCounting = true;
				getSendSmsPresenter().async();
			}
			break;
		}
	}
	
	/**
	 * The checks run in order and stop at the first failure with a toast. For example, an ID of 14
	 * or 19 characters is rejected, while 15 or 18 passes.
	 */
	private void checkSaveData() {
		if ("".equals(authNameTV.getText().toString().trim())) {
			TToast.show("请输入您的真实姓名");
			return;
		}
		if (!U.isChinese(authNameTV.getText().toString().trim())) {
			com.torvevia.core.T.showToast(getActivity(), "姓名请填写中文");
			return;
		}
		if ("".equals(authIdCardTV.getText().toString().trim())) {
			TToast.show("请输入您的身份证号");
			return;
		}
		int lenght = authIdCardTV.getText().toString().trim().length();
		if (lenght<15||lenght>18) {
			TToast.show("身份证号码必须是15-18位");
			return;
		}
		if (U.isNull(cardFron)) {
			TToast.show("请添加您的身份证照片");
			return;
		}
		if (U.isNull(cardSide)) {
			TToast.show("请添加您的身份证反面照片");
			return;
		}
		
		if ("".equals(setCodeTV.getText().toString().trim())) {
			TToast.show("请输入验证码");
			return;
		}
		subimtAuth();
	}
	
	/**
	 * The presenter reads the fields only when it asks for them. A resultCode of 0 shows a dialog
	 * whose button returns to the previous layout; any other code shows a failure toast.
	 */
	private void subimtAuth() {
		TProgress.show("正在提交资料");
		new SellerAuthPresenter(){
			@Override
			public void onSuccess(TResult data) {
				TProgress.hide();
				if (data.resultCode == 0) {
					MessageDialog msgDialog = new MessageDialog("提交成功","我们将会在3个工作日内对您提交的认证卖家申请完成审核","我知道了",
							new OnClickDialogListener(){
								@Override
								public void onClick(int action) {
									LayoutManager.getInstance().goBack();
								}});
					msgDialog.setCancel(true);
					PopupManager.getInstance().show(msgDialog);
				}else {
					com.torvevia.core.T.showToast(getActivity(), "提交认证失败");
				}
			}

			@Override
			public void onFail(Exception exception) {
				TProgress.hide();
				super.onFail(exception);
			}
			
			@Override
			public String getAuthType() {
				return "1";
			}
			@Override
			public String getAuthName() {
				return authNameTV.getText().toString();
			}
			@Override
			public String getAuthIDCard() {
				return authIdCardTV.getText().toString();
			}
			@Override
			public String getCardFron() {
				return cardFron;
			}
			@Override
			public String getCardSide() {
				return cardSide;
			}
			@Override
			public String getAuthSmsCode() {
				return setCodeTV.getText().toString();
			}
			
		}.async();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Stops a running countdown so its ticks no longer update this layout's views.
		if (mCountDownTimer!=null) {
			mCountDownTimer.cancel();
		}
	}
	
	private SendSmsPresenter getSendSmsPresenter() {
		if (U.isNull(mSendSmsPresenter)) {
			mSendSmsPresenter = new SendSmsPresenter() {
				@Override
				public String getSendType() {
					return "sellerAuth";
				}

				@Override
				public void onSuccess(TResult data) {
					TProgress.hide();
					// On success the countdown restarts from 60. Otherwise the flag is cleared so
					// the user can retry, and the server message is shown.
					if (com.torvevia.core.T.isSuccess(data)) {
						isSmsCounting = true;
						mNum = 60;
						getCountDownTimer().start();
						TToast.show("短信发送成功");
					} else {
						isSmsCounting = false;
						TToast.show(data.resultMsg);
					}
				}

				@Override
				public void onFail(Exception exception) {
					super.onFail(exception);
					isSmsCounting = false;
				}

				@Override
				public void onPresenterError() {
					isSmsCounting = false;
				}

				@Override
				public String getPhone() {
					User user = APP.getPref().getUser();
					return user != null ? user.phone : null;
				}
			};
		}
		return mSendSmsPresenter;
	}
	
	/**
	 * A 60-second timer ticking every second, created once; mNum must be set before start. With
	 * mNum at 60, the first tick shows 59, and the mNum >= 0 check keeps the count from going
	 * negative.
	 */
	public CountDownTimer getCountDownTimer() {
		if (U.isNull(mCountDownTimer)) {
			mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					if (!isLayoutAttach()) {
						getCountDownTimer().cancel();
						return;
					}
					if (U.notNull(getCodeTV)) {
						mNum -- ;
						if (mNum >= 0) {
							getCodeTV.setText("重新获取（" + mNum + "秒）");
						}
					}
				}

				@Override
				public void onFinish() {
					// Clearing the flag here is what lets get_code send again.
					isSmsCounting = false;
					getCodeTV.setText("发送验证码");
				}
			};
		}
		return mCountDownTimer;
	}
}
