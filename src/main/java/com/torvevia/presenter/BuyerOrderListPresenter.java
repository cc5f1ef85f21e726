/*
 * Requests one page of the buyer's orders from /order/getBuyerOrderList and maps the response JSON
 * to an OrderListResult. Paging state comes from TPageRequest.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TPageRequest;
import com.torvevia.data.OrderListResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 买家订单列表
 */
public abstract class BuyerOrderListPresenter extends TPageRequest<OrderListResult>
{
	@Override
	public OrderListResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, OrderListResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/order/getBuyerOrderList");
		if (com.torvevia.core.T.isLogin())
		{
			api.setParam("userId", APP.getPref().getSessionToken());
		}
		// The page number comes from the TPageRequest base, and the page size is fixed at 10 per
		// request.
		api.setParam("page", getCurrentPage());
		api.setParam("limit", 10);
		return api;
	}
}
