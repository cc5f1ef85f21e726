/*
 * Fetches the wallet amount for the logged-in user from /wallet/getAmountByUserId and maps the
 * JSON reply to an Amount.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.Amount;
import com.garsatro.helper.json.JsonHelper;

/**
 * 获取钱包数字
 */
public abstract class GetAmountPresenter extends TRequest<Amount>
{

	@Override
	public Amount doInBackground(String cache) throws Exception
	{

		return JsonHelper.toObject(cache, Amount.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/wallet/getAmountByUserId");
		// When not logged in, the endpoint is still built, just without the userId parameter.
		if (com.torvevia.core.T.isLogin())
		{
			api.setParam("userId", APP.getPref().getSessionToken());
		}

		return api;
	}
}
