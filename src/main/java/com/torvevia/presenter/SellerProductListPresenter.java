/*
 * Lists the user's products a page at a time from /prod/getProductListByUserId and parses them
 * into SellorProductListResult. The user is identified only by the session token in userId, which
 * is left out when no one is logged in. The page number comes from getCurrentPage and the limit is
 * fixed at 10.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TPageRequest;
import com.torvevia.data.SellorProductListResult;
import com.garsatro.helper.json.JsonHelper;

public abstract class SellerProductListPresenter extends
		TPageRequest<SellorProductListResult> {

	@Override
	public SellorProductListResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, SellorProductListResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = new TApi("/prod/getProductListByUserId");
		if (com.torvevia.core.T.isLogin()) {
			ta.setParam("userId", APP.getPref().getSessionToken());
		}
		ta.setParam("page", getCurrentPage());
		ta.setParam("limit", 10);
		return ta;
	}

}
