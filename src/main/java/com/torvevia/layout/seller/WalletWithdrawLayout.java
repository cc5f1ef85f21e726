/*
 * Shows a withdrawal form that is prefilled once from the bound bank card, and sends a withdrawal
 * request when the user taps next. The wallet balance comes in as the first param from
 * WalletIndexLayout. The bank and city pickers return their choices through later onDisplay calls.
 * The submit step first checks the fields in a fixed order, then calls three presenters in a
 * chain: save the withdrawal, check the wallet password state, and open the password entry or
 * setting screen. Each async call shows TProgress first, and each of its callbacks hides it.
 */
package com.torvevia.layout.seller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvevia.base.R;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.data.WalletListResult;
import com.torvevia.data.base.BankBindInfo;
import com.torvevia.presenter.CheckWalletPasswordPresenter;
import com.torvevia.presenter.GetWalletBankListPresenter;
import com.torvevia.presenter.WalletWithdrawPresenter;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

public class WalletWithdrawLayout extends TLayout
{
	/**
	 * Set to false on the first display, so the bank list is fetched once and not again when the
	 * pickers return here.
	 */
	boolean mFirst = true;
	EditText name, card, card2, money;
	TextView bank, bank_city, next;
	/**
	 * Kept apart from the bank_city label because the withdraw request sends province and city as
	 * separate values. Either the city picker or the bank list prefill sets them.
	 */
	String province, city;
	/**
	 * Wallet balance and the upper bound for the amount. It stays 0.0 if the screen was not
	 * reached from WalletIndexLayout, and then every positive amount fails the balance check.
	 */
	double amount;

	@Override
	public int getLayout()
	{
		return R.layout.layout_seller_withdraw;
	}

	@Override
	protected void onAttach(View view)
	{
		super.onAttach(view);
		com.torvevia.core.T.setText(view, R.id.title, "钱包提现");

		com.torvevia.core.T.setOnClickListener(view, this, R.id.btn_left);
		com.torvevia.core.T.setOnClickListener(view, this, R.id.next);
		com.torvevia.core.T.setOnClickListener(view, this, R.id.LinearLayout01);
		com.torvevia.core.T.setOnClickListener(view, this, R.id.LinearLayout02);
		name = (EditText) this.findViewById(R.id.name);
		card = (EditText) this.findViewById(R.id.card);
		card2 = (EditText) this.findViewById(R.id.card2);
		bank = (TextView) this.findViewById(R.id.bank);
		bank_city = (TextView) this.findViewById(R.id.bank_city);
		money = (EditText) this.findViewById(R.id.money);
		next = (TextView) this.findViewById(R.id.next);
	}

	@Override
	public void onDisplay(String prev, View view, int displayType, Object... params)
	{
		super.onDisplay(prev, view, displayType, params);

		// Each branch reads only the params that its source screen passes, so a display from any
		// other screen changes none of these fields.
		if (U.isName(WalletIndexLayout.class, prev))
		{
			amount = U.findById(params, 0);
		}
		if (U.isName(ChooseCityLayout.class, prev, 2, params))
		{
			province = U.findById(params, 0);
			city = U.findById(params, 1);
			com.torvevia.core.T.setText(view, R.id.bank_city, province + city);
		}
		if (U.isName(ChooseBankLayout.class, prev, 1, params))
		{
			com.torvevia.core.T.setText(view, R.id.bank, U.findById(params, 0));
		}
		// The prefill response may arrive after the user has typed, and it would overwrite those
		// fields.
		if (mFirst)
		{
			mFirst = false;
			TProgress.show();
			getWalletBankListPresenter().async();

		}
	}

	/**
	 * Only the first failing check shows its toast, and the request is sent only when every check
	 * passes. Text fields are compared after trim, so input made of only spaces counts as empty.
	 */
	private void checkSaveData()
	{
		if ("".equals(name.getText().toString().trim()))
		{
			com.torvevia.core.T.showToast(getActivity(), "请输入姓名");
		}
		else if (!U.isChinese(name.getText().toString().trim()))
		{
			com.torvevia.core.T.showToast(getActivity(), "姓名请填写中文");
		}
		else if ("".equals(card.getText().toString().trim()))
		{
			com.torvevia.core.T.showToast(getActivity(), "请输入储存卡号");
		}
		else if ("".equals(card2.getText().toString().trim()))
		{
			com.torvevia.core.T.showToast(getActivity(), "请再次输入储存卡号");
		}
		else if (!card.getText().toString().trim().equals(card2.getText().toString().trim()))
		{
			com.torvevia.core.T.showToast(getActivity(), "储存卡两次输入不一致");
		}
		else if ("".equals(bank.getText().toString().trim()))
		{
			com.torvevia.core.T.showToast(getActivity(), "请选择开户银行");
		}
		else if ("".equals(bank_city.getText().toString().trim()))
		{
			com.torvevia.core.T.showToast(getActivity(), "请选择开户银行所在地");
		}
		else if ("".equals(money.getText().toString().trim()))
		{
			com.torvevia.core.T.showToast(getActivity(), "请输入提现金额");
		}

		else
		{
			try
			{
				// The balance check runs before the 500 limit. With a balance of 250, an input of
				// "300" gets the balance message. With a balance of 1000, "600" passes the balance
				// check and fails the 500 limit. Text that does not parse lands in the catch and
				// gets the same toast as an empty field.
				double withdrawAmount = Double.valueOf(money.getText().toString().trim());
				if (withdrawAmount <= 0)
				{
					com.torvevia.core.T.showToast(getActivity(), "提现金额必须大于0元");
					return;
				}
				else if (withdrawAmount > amount)
				{
					com.torvevia.core.T.showToast(getActivity(), "提现金额不能大于钱包余额");
					return;
				}
				else if (withdrawAmount > 500)
				{
					com.torvevia.core.T.showToast(getActivity(), "单笔提现最高不超过500");
					return;
				}
			}
			catch (Exception e)
			{
				com.torvevia.core.T.showToast(getActivity(), "请输入提现金额");
				return;
			}
			// The withdraw presenter callbacks hide the progress.
			TProgress.show();
			getWalletWithdrawPresenter().async();
		}
	}

	private GetWalletBankListPresenter mGetWalletBankListPresenter;

	/**
	 * Created lazily and reused, so repeated displays share one presenter.
	 */
	private GetWalletBankListPresenter getWalletBankListPresenter()
	{
		if (mGetWalletBankListPresenter == null)
		{
			mGetWalletBankListPresenter = new GetWalletBankListPresenter()
			{
				@Override
				public void onSuccess(WalletListResult data)
				{
					TProgress.hide();
					// On a null result or a nonzero resultCode the fields stay as they are, and
					// the user fills them in by hand.
					if (data != null && data.resultCode == 0)
					{
						BankBindInfo bankbinding = data.payBankBinding;
						name.setText(bankbinding.userName);
						card.setText(bankbinding.bankCardnum);
						card2.setText(bankbinding.bankCardnum);
						bank.setText(bankbinding.bankName);

						// Joins province and city in the same way as the city picker branch, so
						// the label looks the same whichever source set it.
						bank_city.setText(bankbinding.bankProv + bankbinding.bankCity);
						province = bankbinding.bankProv;
						city = bankbinding.bankCity;

					}
				}

				@Override
				public void onFail(Exception exception)
				{
					super.onFail(exception);
					TProgress.hide();
				}
			};
		}
		return mGetWalletBankListPresenter;
	}

	private WalletWithdrawPresenter mWalletWithdrawPresenter;

	private WalletWithdrawPresenter getWalletWithdrawPresenter()
	{
		if (mWalletWithdrawPresenter == null)
		{
			mWalletWithdrawPresenter = new WalletWithdrawPresenter()
			{
				@Override
				public void onSuccess(TResult data)
				{
					TProgress.hide();
					// Hides and then shows the progress again, because a successful save leads
					// straight into the password state check.
					if (data != null && data.resultCode == 0)
					{
						TProgress.show();
						getCheckWalletPasswordPresenter().async();
					}
					else
					{
						TToast.show("银行卡信息保存失败");
					}
				}

				@Override
				public void onFail(Exception exception)
				{
					super.onFail(exception);
					TProgress.hide();
				}

				// These getters return the raw field text without trim, while checkSaveData tested
				// the trimmed values.
				@Override
				public String getUserName()
				{
					return name.getText().toString();

				}

				@Override
				public String getSubBank()
				{
					return null;
				}

				@Override
				public String getCardNo()
				{
					return card.getText().toString();

				}

				// Returns the stored province rather than parsing the combined label.
				@Override
				public String getBankProv()
				{
					return province;
				}

				@Override
				public String getBankName()
				{
					return bank.getText().toString();
				}

				@Override
				public String getBankCity()
				{
					return city;

				}

				@Override
				public String getAmount()
				{
					return money.getText().toString();
				}
			};
		}
		return mWalletWithdrawPresenter;
	}

	@Override
	protected void onClick(int id)
	{
		super.onClick(id);
		// The two LinearLayout ids open the bank and city pickers, whose results come back through
		// onDisplay.
		switch (id)
		{
		case R.id.next:
			checkSaveData();
			break;
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		case R.id.LinearLayout01:
			LayoutManager.getInstance().add(new ChooseBankLayout());
			break;
		case R.id.LinearLayout02:
			LayoutManager.getInstance().add(new ChooseCityLayout());
			break;

		}
	}

	CheckWalletPasswordPresenter mCheckWalletPasswordPresenter;

	private CheckWalletPasswordPresenter getCheckWalletPasswordPresenter()
	{

		if (mCheckWalletPasswordPresenter == null)
		{
			mCheckWalletPasswordPresenter = new CheckWalletPasswordPresenter()
			{
				@Override
				public void onSuccess(TResult data)
				{
					TProgress.hide();
					if (data != null)
					{
						// The amount is set as the layout param before either password screen is
						// added. resultCode 0 opens the input screen and 1 opens the setting
						// screen. Any other code only hides the progress.
						LayoutManager.getInstance().setParam(money.getText().toString());
						if (data.resultCode == 0)
						{
							LayoutManager.getInstance().add(new WalletInputPassWordLayout());
						}
						else if (data.resultCode == 1)
						{
							LayoutManager.getInstance().add(new WalletSettingPassWordLayout());
						}

					}
					else
					{
						TToast.show("请求失败，请重试");

					}
				}

				@Override
				public void onFail(Exception exception)
				{
					super.onFail(exception);
					TProgress.hide();
				}
			};
		}
		return mCheckWalletPasswordPresenter;
	}

}
