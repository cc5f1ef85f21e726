/*
 * Tells /userTrade/payCompleteCallback that payment for an order has finished and parses the reply
 * into a TResult.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.core.TResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 支付完成回调
 */
public abstract class PayCompletePresenter extends TRequest<TResult>
{

	@Override
	public TResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, TResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = null;
		// Without a login, getApi returns null and getOrderId is never called, so no order is
		// reported.
		if (com.torvevia.core.T.isLogin())
		{
			api = new TApi("/userTrade/payCompleteCallback");
			api.setParam("userId", APP.getPref().getSessionToken());
			api.setParam("orderId", getOrderId());
		}

		return api;
	}

	public abstract String getOrderId();
}
