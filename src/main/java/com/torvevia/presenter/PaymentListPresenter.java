/*
 * Lists the seller's bill entries from /user/getSellerOrders, 10 per page and filtered by bpType,
 * and maps them to a PaymentListResult.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.PaymentListResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 账单
 */
public abstract class PaymentListPresenter extends TRequest<PaymentListResult>
{

	@Override
	public PaymentListResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, PaymentListResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/user/getSellerOrders");
		if (com.torvevia.core.T.isLogin())
		{
			api.setParam("userId", APP.getPref().getSessionToken());
		}
		// This class extends TRequest rather than TPageRequest, so the page number comes from the
		// subclass's getPage string instead of getCurrentPage.
		api.setParam("page", getPage());
		api.setParam("limit", 10);
		api.setParam("bpType", getType());

		return api;
	}

	/**
	 * 获取订单类型
	 * 
	 * @return 订单类型
	 */
	public abstract String getType();

	/**
	 * 分页
	 * 
	 * @return
	 */
	public abstract String getPage();
}
