/*
 * Asks /order/getSumOrderStatus for the logged-in user's order count and maps the reply to an
 * OrderCountResult.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.AppConstants;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.OrderCountResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 获取模块订单数量
 */
public abstract class OrderCountPresenter extends TRequest<OrderCountResult>
{
	@Override
	public OrderCountResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, OrderCountResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/order/getSumOrderStatus");
		if (com.torvevia.core.T.isLogin())
		{
			api.setParam("userId", APP.getPref().getSessionToken());
		}

		// Both filters are fixed constants, so the count is always for the SELLER mode and the
		// STATUS_FOR_TRANSACTION status. Subclasses can't change them.
		api.setParam("userType", AppConstants.MODE.SELLER);
		api.setParam("status", AppConstants.ORDER.STATUS_FOR_TRANSACTION);

		return api;
	}
}
