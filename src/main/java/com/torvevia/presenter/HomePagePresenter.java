/*
 * Loads a seller's home page from /user/sellerPage into a HomePageResult. sellerId comes from the
 * subclass's getUserId, while userId is the viewer's session token.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.HomePageResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 获取首页信息
 */
public abstract class HomePagePresenter extends TRequest<HomePageResult>
{

	@Override
	public HomePageResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, HomePageResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/user/sellerPage");
		if (com.torvevia.core.T.isLogin())
		{
			api.setParam("userId", APP.getPref().getSessionToken());
		}
		// The two ids differ: sellerId is the page being viewed, and it is sent even when logged
		// out.
		api.setParam("sellerId", getUserId());
		return api;
	}

	/**
	 * 获取商家ID
	 * 
	 * @return
	 */
	public abstract String getUserId();
}
