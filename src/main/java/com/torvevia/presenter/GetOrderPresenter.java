/*
 * Fetches one order's details from /order/getOrderInfo, keyed by the orderId and userType from the
 * subclass, and parses the reply into an OrderDetailResult.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.OrderDetailResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 获取订单详情
 */
public abstract class GetOrderPresenter extends TRequest<OrderDetailResult>
{
	@Override
	public OrderDetailResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, OrderDetailResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/order/getOrderInfo");
		if (com.torvevia.core.T.isLogin())
		{
			// The stored session token is what goes out as userId, here and in the other
			// session-aware requests of this package.
			api.setParam("userId", APP.getPref().getSessionToken());
		}
		api.setParam("orderId", getOrderId());
		api.setParam("userType", getUserType());

		return api;
	}

	/**
	 * 获取订单ID
	 * 
	 * @return
	 */
	public abstract String getOrderId();

	/**
	 * 获取用户类型
	 * 
	 * @return
	 */
	public abstract int getUserType();
}
