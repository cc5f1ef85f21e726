/*
 * Fetches the user's bank binding data from /wallet/getLastBankBindingByUserId and maps it to a
 * WalletListResult. The only parameter is the session token, sent as userId.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.WalletListResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 获取钱包银行列表
 */
public abstract class GetWalletBankListPresenter extends TRequest<WalletListResult>
{

	@Override
	public WalletListResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, WalletListResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/wallet/getLastBankBindingByUserId");
		if (com.torvevia.core.T.isLogin())
		{
			// No other parameters are set, so a logged-out call adds none here.
			api.setParam("userId", APP.getPref().getSessionToken());
		}

		return api;
	}
}
