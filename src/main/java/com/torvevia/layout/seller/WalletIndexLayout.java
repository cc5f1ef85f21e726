/*
 * Wallet home screen that shows the balance and routes to withdrawal, the bill list and wallet
 * settings. The balance is fetched only when the screen is shown from SellerMainLayout or
 * WalletWithdrawResponseLayout. The last successful result is kept in amount, and the withdraw
 * button depends on it.
 */
package com.torvevia.layout.seller;

import android.view.View;

import com.torvevia.base.R;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TToast;
import com.torvevia.data.Amount;
import com.torvevia.presenter.GetAmountPresenter;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

/**
 * 我的钱包
 *
 */
public class WalletIndexLayout extends TLayout {

	private GetAmountPresenter mGetAmountPresenter;
	/**
	 * Holds only results with resultCode 0 and stays null until the first one, so until then
	 * withdraw_btn does nothing.
	 */
	private Amount amount;

	@Override
	public int getLayout() {
		return R.layout.layout_seller_wallet_index;
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
		T.setText(view, R.id.title, "我的钱包");
		T.setOnClickListener(view, this, R.id.btn_left);
		T.setOnClickListener(view, this, R.id.bill_list, R.id.wallet_setting, R.id.withdraw_btn);
	}

	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		super.onDisplay(callerName, view, flag, params);
		// Displays from any other caller keep the balance already on screen without fetching
		// again.
		if (U.isName(SellerMainLayout.class, callerName) || U.isName(WalletWithdrawResponseLayout.class, callerName)) {
			TProgress.show();
			getGetAmountPresenter().async();
		}
	}

	@Override
	protected void onClick(int id) {
		super.onClick(id);
		switch (id) {
			case R.id.btn_left:
				// Back returns to the root layout instead of popping a single screen.
				LayoutManager.getInstance().goRoot();
				break;
			case R.id.withdraw_btn:
				if (amount != null) {
					// The balance string is parsed as a double, so "0.00" gives 0.0 and only the
					// toast shows; a positive value is passed as a Double with setParam before
					// WalletWithdrawLayout is added.
					if (Double.valueOf(amount.amount) == 0) {
						TToast.show("提现余额不足");
					} else {
						LayoutManager.getInstance().setParam(Double.valueOf(amount.amount));
						LayoutManager.getInstance().add(new WalletWithdrawLayout());
					}
				}
				break;

			case R.id.bill_list:
				LayoutManager.getInstance().add(new WalletBillListLayout());
				break;
			case R.id.wallet_setting:
				LayoutManager.getInstance().add(new WalletSettingLayout());
				break;
		}
	}

	/**
	 * Unlike the lazily cached presenters elsewhere, this builds a new presenter on every call.
	 */
	private GetAmountPresenter getGetAmountPresenter() {
		mGetAmountPresenter = new GetAmountPresenter() {
			@Override
			public void onSuccess(final Amount data) {
				TProgress.hide();
				// On a non-zero resultCode the screen shows ￥0.00 but amount keeps any earlier
				// successful result.
				if (data.resultCode == 0) {
					amount = data;
					T.setText(getView(), R.id.money, "￥" + data.amount);
				} else {
					T.setText(getView(), R.id.money, "￥0.00");
				}
			}

			@Override
			public void onFail(Exception exception) {
				super.onFail(exception);
				TProgress.hide();
			}
		};
		return mGetAmountPresenter;
	}

}
