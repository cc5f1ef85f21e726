/*
 * Lists the user's collected products a page at a time from /collection/toCollectionProdPage and
 * maps them to a CollectionProductListResult.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TPageRequest;
import com.torvevia.data.CollectionProductListResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 获取收藏商品
 */
public abstract class ProductCollectionListPresenter extends TPageRequest<CollectionProductListResult>
{

	@Override
	public CollectionProductListResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, CollectionProductListResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/collection/toCollectionProdPage");
		if (com.torvevia.core.T.isLogin())
		{
			api.setParam("userId", APP.getPref().getSessionToken());
		}
		// The page comes from TPageRequest's getCurrentPage, and the limit is fixed at 10, so a
		// subclass can't set the page size.
		api.setParam("page", getCurrentPage());
		api.setParam("limit", 10);
		return api;
	}
}
