/*
 * Confirms an order before payment: it shows product details, works out the amount due after an
 * optional red envelope, and lets the user pick a payment channel. onDisplay fills the shared
 * fields from three kinds of caller: new-order screens, existing-order screens that block envelope
 * changes, and the envelope picker returning a choice. showOrderMoney derives the amount due from
 * those fields. On submit, PayChargePresenter reads the fields through its getters, and its result
 * either leads to PayLayout with a charge, goes straight to PayResultLayout, or shows a message.
 */
package com.torvevia.layout.buyer;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvevia.base.R;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TToast;
import com.torvevia.core.UM;
import com.torvevia.data.Pay;
import com.torvevia.data.PayResult;
import com.torvevia.layout.LoginLayout;
import com.torvevia.layout.TimePickerLayout;
import com.torvevia.presenter.PayChargePresenter;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.utils.TabHelper;

import java.text.DecimalFormat;

public class PaySubmitLayout extends TLayout implements TabHelper.OnTabChangeListener<RelativeLayout> {
	
	/**
	 * Amount due after the envelope, recomputed by showOrderMoney; sent as getOrderMoney and
	 * copied into Pay.payMoney.
	 */
	private int mPayMoney;
	private int mRdMoney;
	private int mBookTimeType;
	/**
	 * Product amount kept as the string passed in and converted with U.toInt wherever it is used.
	 */
	private String mProdMoney;
	private String mOrder;
	private String mRd;
	/**
	 * Payment channel, switched between "wx" and "alipay" by onChange; the default matches the
	 * first row that onAttach checks.
	 */
	private String mPayType = "wx";
	
	private PayChargePresenter mChargePresenter;
	public PayChargePresenter getChargePresenter() {
		if (U.isNull(mChargePresenter)) {
			mChargePresenter = new PayChargePresenter() {

				@Override
				public void onSuccess(PayResult data) {
					// Three outcomes: a charge goes on to PayLayout. resultCode 1 with no charge
					// goes to PayResultLayout with the Pay and true, which that layout reads as
					// its Pay and success flag. Anything else only shows resultMsg and stays on
					// this screen.
					if (U.notNull(data.charge)) {
						Pay p = new Pay();
						p.charge = data.charge;
						p.orderId = mOrder;
						p.payMoney = mPayMoney;
						p.bookTimeType = mBookTimeType;
						LayoutManager.getInstance().setParam(p);
						LayoutManager.getInstance().replace(new PayLayout());
					}
					else if (data.resultCode == 1) {
						Pay p = new Pay();
						p.orderId = mOrder;
						p.payMoney = mPayMoney;
						p.bookTimeType = mBookTimeType;
						LayoutManager.getInstance().setParam(p, true);
						LayoutManager.getInstance().replace(new PayResultLayout());
					}
					else {
						TToast.show(data.resultMsg);
					}
				}
				
				@Override
				public int getReMoney() {
					return mRdMoney;
				}

				@Override
				public String getRdId() {
					return mRd;
				}

				@Override
				public String getPayType() {
					return mPayType;
				}

				// getPayMoney sends the undiscounted product amount, while getOrderMoney sends
				// mPayMoney after the envelope.
				@Override
				public int getPayMoney() {
					return U.toInt(mProdMoney);
				}

				@Override
				public String getOrderId() {
					return mOrder;
				}

				@Override
				public void onPresenterStart() {
					TProgress.show();
					super.onPresenterStart();
				}

				@Override
				public void onPresenterFinish() {
					TProgress.hide();
					super.onPresenterFinish();
				}

				@Override
				public int getOrderMoney() {
					return mPayMoney;
				}
				
			};
		}
		return mChargePresenter;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onDisplay(String callerName, View view, int flag,
			Object... params) {
		
		// New order from seven values, with index 6 an Integer book-time type. The envelope amount
		// starts at 0 and the envelope-row arrow is shown because the envelope can still be
		// changed.
		if (U.isName(ProductDetailLayout.class, callerName, 7, params) || 
				U.isName(TimePickerLayout.class, callerName, 7, params) ||
				U.isName(LoginLayout.class, callerName, 7, params)) {

			mOrder = U.findById(params, 0);
			String prodUrl = U.findById(params, 1);
			String prodTitle = U.findById(params, 2);
			String prodPriceInfo = U.findById(params, 3);
			mProdMoney = U.findById(params, 4);
			String time = U.findById(params, 5);
			mBookTimeType = (Integer)U.findById(params, 6);

			com.torvevia.core.T.setImage(view, R.id.image, prodUrl);
			com.torvevia.core.T.setText(view, R.id.text1, prodTitle);
			com.torvevia.core.T.setText(view, R.id.text2, prodPriceInfo);
			com.torvevia.core.T.setText(view, R.id.text3, "¥" + mProdMoney);
			mRdMoney = 0;
			showOrderMoney();
			com.torvevia.core.T.setText(view, R.id.text7, time);
			isRepay = false;
			com.torvevia.core.T.show(getView(), R.id.arrow1);
		}
		
		// Existing order being paid again, from ten values: the first seven as above, then order
		// amount, envelope amount and envelope id. isRepay makes the envelope row refuse changes,
		// and its arrow is hidden.
		if (U.isName(BuyerOrderListLayout.class, callerName, 10, params) ||
				U.isName(OrderDetailLayout.class, callerName, 10, params)) {

			mOrder = U.findById(params, 0);
			String prodUrl = U.findById(params, 1);
			String prodTitle = U.findById(params, 2);
			String prodPriceInfo = U.findById(params, 3);
			mProdMoney = U.findById(params, 4);
			String time = U.findById(params, 5);
			mBookTimeType = (Integer)U.findById(params, 6);
			
			String orderMoney = U.findById(params, 7);
			mPayMoney = U.toInt(orderMoney);
			String reMoney = U.findById(params, 8);
			mRdMoney = U.toInt(reMoney);
			mRd = U.findById(params, 9);

			com.torvevia.core.T.setImage(view, R.id.image, prodUrl);
			com.torvevia.core.T.setText(view, R.id.text1, prodTitle);
			com.torvevia.core.T.setText(view, R.id.text2, prodPriceInfo);
			com.torvevia.core.T.setText(view, R.id.text3, mProdMoney);
			showOrderMoney();
			com.torvevia.core.T.setText(view, R.id.text7, time);
			if (mRdMoney > 0) {
				com.torvevia.core.T.show(getView(), R.id.text8);
				com.torvevia.core.T.setText(getView(), R.id.text8, "已使用红包优惠，省" + mRdMoney + "元");
			}
			isRepay = true;
			com.torvevia.core.T.hide(getView(), R.id.arrow1);
		}
		
		// Envelope choice comes back with flag 99 as [money, envelope id]; fewer than two params
		// clears the envelope.
		if (U.isName(UseRedEnvelopLayout.class, callerName) && flag == UseRedEnvelopLayout.ACTION_SUBMIT) {
			// A returned id of null hides the discount line and recomputes the amount. A non-null
			// id shows how much the envelope saves before recomputing.
			if (U.size(2, params)) {
				mRd = U.findById(params, 1);
				String money = U.findById(params, 0);
				mRdMoney = U.toInt(money);
				if (U.isNull(mRd)) {
					mPayMoney = 0;
					showOrderMoney();
					com.torvevia.core.T.gone(getView(), R.id.text8);
				}
				else {
					if (U.notNull(mRdMoney)) {
						com.torvevia.core.T.show(getView(), R.id.text8);
						com.torvevia.core.T.setText(getView(), R.id.text8, "已使用红包优惠，省" + mRdMoney + "元");
						showOrderMoney();
					}
				}
			}
			else {
				mRd = null;
				mRdMoney = 0;
				showOrderMoney();
				com.torvevia.core.T.gone(getView(), R.id.text8);
			}
		}
	}
	
	/**
	 * Amount due is the product amount minus the envelope, floored at 0, shown with two decimals.
	 * For example, product "120" with envelope 20 gives 100, shown as ￥100.00; envelope 150 gives
	 * -30, floored to ￥0.00.
	 */
	private void showOrderMoney() {
		mPayMoney = U.toInt(mProdMoney) - mRdMoney;
		if (mPayMoney < 0) {
			mPayMoney = 0;
		}
		DecimalFormat df = new DecimalFormat("￥0.00");
		com.torvevia.core.T.setText(getView(), R.id.text6, df.format(mPayMoney));
	}

	@Override
	public void onDetach() {
		// onAttach builds a new tab helper each time, so the old one is released here.
		mPayTab = null;
		super.onDetach();
	}
	
	@Override
	public int getLayout() {
		return R.layout.layout_buyer_order_submit;
	}
	
	private TabHelper<RelativeLayout> mPayTab;
	/**
	 * True while paying an existing order; it blocks changing the envelope.
	 */
	private boolean isRepay;
	
	@Override
	public void onAttach(View view) {
		super.onAttach(view);
		
		com.torvevia.core.T.setTitle(view, "确认订单");
		
		com.torvevia.core.T.setOnClickListener(view, this, R.id.btn_left, R.id.btn_submit, R.id.layout4);

		mPayTab = new TabHelper<RelativeLayout>(view, new int[] { R.id.layout1, R.id.layout2 }, this);
		// Starts with the first row checked, matching the "wx" default of mPayType.
		mPayTab.setCheckedItem(R.id.layout1, false);
	}

	@Override
	protected void onClick(int id) {

		switch (id) {
			case R.id.btn_left:
				UM.onEvent("A_CO_RP_C_FH");
				LayoutManager.getInstance().goBack();
				break;
			case R.id.btn_submit:
				UM.onEvent("A_CO_CO_C_QRZF");
				// Charging needs an order id; without one the tap only logs the event.
				if (U.notNull(mOrder)) {
					getChargePresenter().async();
				}
				break;
			case R.id.layout4:
				UM.onEvent("A_CO_RP_C_SYHB");
				// Envelopes can be picked only for a new order; the current envelope id and
				// product amount are handed to the picker.
				if (!isRepay) {
					LayoutManager.getInstance().setParam(mRd, mProdMoney);
					LayoutManager.getInstance().add(new UseRedEnvelopLayout());
				}
				else {
					TToast.show("订单已生成，红包无法更改哦~");
				}
				break;
		}
	}

	/**
	 * Resets the row's icon to unchecked first, then, if the row is checked, shows the checked
	 * icon and sets mPayType to that row's channel: the first row gives "wx", the second "alipay".
	 */
	@Override
	public void onChange(RelativeLayout view, int position, int id,
			boolean isCheck, boolean fromTouch) {
		
		ImageView i = null;
		
		switch (id) {
			case R.id.layout1:
				i = U.findViewById(view, R.id.check1);
				break;
			case R.id.layout2:
				i = U.findViewById(view, R.id.check2);
				break;
		}
		
		i.setImageResource(R.drawable.checkbox_unchecked);
		if (isCheck) {
			i.setImageResource(R.drawable.checkbox_checked);
			
			switch (id) {
				case R.id.layout1:
					mPayType = "wx";
					break;
				case R.id.layout2:
					mPayType = "alipay";
					break;
			}
		}
	}
}
