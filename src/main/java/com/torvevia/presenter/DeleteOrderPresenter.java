/*
 * Deletes an order through /order/deleteOrderInfo and parses the outcome into a TResult. The
 * subclass names the order and the userType.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.core.TResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 删除订单
 */
public abstract class DeleteOrderPresenter extends TRequest<TResult>
{
	@Override
	public TResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, TResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/order/deleteOrderInfo");
		if (com.torvevia.core.T.isLogin())
		{
			api.setParam("userId", APP.getPref().getSessionToken());
		}
		api.setParam("orderId", getOrderId());
		// userType is sent as the subclass's int. GetOrderPresenter sends the same orderId and
		// userType pair.
		api.setParam("userType", getUserType());

		return api;
	}

	public abstract String getOrderId();

	public abstract int getUserType();
}
