/*
 * Fetches a product's details from /prod/getProductInfo and maps them to a ProductInfoResult. The
 * product id comes from the subclass.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.ProductInfoResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 获取商品详情
 */
public abstract class GetProductPresenter extends TRequest<ProductInfoResult>
{

	@Override
	public ProductInfoResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, ProductInfoResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/prod/getProductInfo");
		// prodId is always sent. userId is added after it only for a logged-in user.
		api.setParam("prodId", getProdId());
		if (com.torvevia.core.T.isLogin())
		{
			api.setParam("userId", APP.getPref().getSessionToken());
		}

		return api;
	}

	public abstract String getProdId();
}
