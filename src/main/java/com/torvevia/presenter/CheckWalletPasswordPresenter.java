/*
 * Queries /wallet/checkWalletPassword for the logged-in user and parses the reply into a TResult.
 * The user is identified only by the session token, which is sent as userId.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.core.TResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 检查钱包密码
 */
public abstract class CheckWalletPasswordPresenter extends TRequest<TResult>
{
	@Override
	public TResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, TResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/wallet/checkWalletPassword");
		if (com.torvevia.core.T.isLogin())
		{
			api.setParam("userId", APP.getPref().getSessionToken());
		}

		return api;
	}
}
