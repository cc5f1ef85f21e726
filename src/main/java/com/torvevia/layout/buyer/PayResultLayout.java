/*
 * Shows the outcome of a payment from a Pay and a success flag passed to onDisplay, and fills
 * three text lines and an icon. A positive amount is confirmed with the server through
 * PayCompletePresenter, whose hooks first show the pending text and a progress dialog, then
 * replace it with the confirmed or server message. A zero amount skips the server and shows the
 * confirmed text at once. The buttons go back, open the buyer order list or return to the root
 * screen.
 */
package com.torvevia.layout.buyer;

import android.view.View;

import com.torvevia.base.R;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.UM;
import com.torvevia.data.Pay;
import com.torvevia.presenter.PayCompletePresenter;
import com.torvevia.presenter.SaveOrderPresenter;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

public class PayResultLayout extends TLayout {

	/**
	 * Set by onDisplay and read later by the presenter's getOrderId and the order-list button, so
	 * it must be set before either runs; onDetach clears it.
	 */
	private Pay mPay;
	
	private PayCompletePresenter mPayCompletePresenter;
	/**
	 * Builds the presenter on first use and reuses it afterwards; the anonymous subclass writes
	 * straight into this layout's view.
	 */
	public PayCompletePresenter getPayCompletePresenter() {
		if (U.isNull(mPayCompletePresenter)) {
			mPayCompletePresenter = new PayCompletePresenter() {

				@Override
				public void onSuccess(TResult data) {
					// On a confirmed result the contact window comes from bookTimeType: TYPE_NOW
					// gives the 30-minute line and any other value the 2-hour line. Otherwise the
					// server's resultMsg takes the third line.
					if (com.torvevia.core.T.isSuccess(data)) {
						com.torvevia.core.T.setText(getView(), R.id.text1, "支付成功");
						com.torvevia.core.T.setText(getView(), R.id.text2, "等待对方确认中...");
						if (mPay.bookTimeType == SaveOrderPresenter.TYPE_NOW) {
							com.torvevia.core.T.setText(getView(), R.id.text3, "TA将在30分钟内与您联系");
						}
						else {
							com.torvevia.core.T.setText(getView(), R.id.text3, "TA将在2小时之内与您联系");
						}
					}
					else {
						com.torvevia.core.T.setText(getView(), R.id.text1, "支付成功");
						com.torvevia.core.T.setText(getView(), R.id.text2, "等待服务器确认中...");
						com.torvevia.core.T.setText(getView(), R.id.text3, data.resultMsg);
					}
				}
				
				@Override
				public String getOrderId() {
					return mPay.orderId;
				}

				@Override
				public void onPresenterFinish() {
					TProgress.hide();
					super.onPresenterFinish();
				}

				@Override
				public void onPresenterStart() {
					// Shows the pending-confirmation text and blanks the third line before the
					// request starts, so nothing left from an earlier display stays on screen
					// under the progress dialog.
					com.torvevia.core.T.setText(getView(), R.id.text1, "支付成功");
					com.torvevia.core.T.setText(getView(), R.id.text2, "等待服务器确认中...");
					com.torvevia.core.T.setText(getView(), R.id.text3, "");
					TProgress.show();
					super.onPresenterStart();
				}
				
			};
		}
		return mPayCompletePresenter;
	}
	
	@Override
	public void onDisplay(String callerName, View view, int flag,
			Object... params) {
		
		// Expects the Pay at index 0 and a Boolean success flag at index 1; with fewer params the
		// view is left unchanged.
		if (U.size(2, params)) {
			
			mPay = U.findById(params, 0);
			
			Boolean isSuccss = U.findById(params, 1);
			if (isSuccss) {
				com.torvevia.core.T.setImage(getView(), R.id.image, R.drawable.icon_success);
				// Only a positive payMoney goes to the server. A Pay with payMoney 0, such as one
				// fully covered by an envelope, shows the confirmed text here with the same
				// 30-minute or 2-hour rule the presenter uses.
				if (mPay.payMoney > 0) {
					getPayCompletePresenter().async();
				}
				else {
					com.torvevia.core.T.setText(getView(), R.id.text1, "支付成功");
					com.torvevia.core.T.setText(getView(), R.id.text2, "等待对方确认中...");
					if (mPay.bookTimeType == SaveOrderPresenter.TYPE_NOW) {
						com.torvevia.core.T.setText(getView(), R.id.text3, "TA将在30分钟内与您联系");
					}
					else {
						com.torvevia.core.T.setText(getView(), R.id.text3, "TA将在2小时之内与您联系");
					}
				}
			}
			else {
				com.torvevia.core.T.setImage(getView(), R.id.image, R.drawable.icon_fail);
				com.torvevia.core.T.setText(view, R.id.text1, "支付失败");
				com.torvevia.core.T.setText(view, R.id.text2, "等待您的重新支付...");
				com.torvevia.core.T.setText(view, R.id.text3, "请在20分钟内支付订单");
			}
		}
	}

	@Override
	public void onShow(String callerName, View view) {
		
	}

	@Override
	public void onDetach() {
		mPay = null;
		super.onDetach();
	}
	
	@Override
	public int getLayout() {
		return R.layout.layout_pay_result;
	}

	@Override
	public void onAttach(View view) {
		super.onAttach(view);
		
		com.torvevia.core.T.setOnClickListener(view, this, R.id.btn_left, R.id.button1, R.id.button2);
	}

	@Override
	protected void onClick(int id) {
		super.onClick(id);
		
		switch (id) {
			case R.id.btn_left:
				UM.onEvent("A_PS_PS_C_FH");
				LayoutManager.getInstance().goBack();
				break;
			case R.id.button1:
				UM.onEvent("A_PS_PS_C_CKDD");
				// The order list opens only when the Pay carries an order id.
				if (U.notNull(mPay.orderId)) {
					LayoutManager.getInstance().replace(new BuyerOrderListLayout());
				}
				break;
			case R.id.button2:
				UM.onEvent("A_PS_PS_C_FHSY");
				LayoutManager.getInstance().goRoot();
				break;
		}
	}
}
