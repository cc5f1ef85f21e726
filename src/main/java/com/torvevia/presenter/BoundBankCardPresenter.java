/*
 * Binds a bank card for the current user: getApi builds a request to /user/boundBankCard from the
 * four values the subclass supplies, and doInBackground turns the response text into a BankCard
 * through JsonHelper.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.BankCard;
import com.garsatro.helper.json.JsonHelper;

/**
 * 绑定银行卡
 */
public abstract class BoundBankCardPresenter extends TRequest<BankCard>
{

	@Override
	public BankCard doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, BankCard.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/user/boundBankCard");
		// userId carries the stored session token and is added only when logged in. The card
		// fields below are sent either way.
		if (com.torvevia.core.T.isLogin())
		{
			api.setParam("userId", APP.getPref().getSessionToken());
		}
		api.setParam("bankName", getBankName());
		api.setParam("bankCardnum", getBankCardnum());
		api.setParam("userName", getUserName());
		api.setParam("userPhone", getUserPhone());

		return api;
	}

	/**
	 * 获取银行
	 * 
	 * @return
	 */
	public abstract String getBankName();

	/**
	 * 获取银行卡卡号
	 * 
	 * @return
	 */
	public abstract String getBankCardnum();

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public abstract String getUserName();

	/**
	 * 获取当前账户匹配手机号
	 * 
	 * @return
	 */
	public abstract String getUserPhone();
}
