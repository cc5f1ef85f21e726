/*
 * Requests one page of collected sellers from /collection/toCollectionSellerPage and parses the
 * JSON into CollectionSellorListResult. Paging follows the inherited getCurrentPage with a fixed
 * limit of 10. The session token is added as userId only when a user is logged in.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TPageRequest;
import com.torvevia.data.CollectionSellorListResult;
import com.garsatro.helper.json.JsonHelper;

/*
 * 收藏的店铺列表
 */
public abstract class SellerCollectionListPresenter extends 
	TPageRequest<CollectionSellorListResult> {

	@Override
	public CollectionSellorListResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, CollectionSellorListResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = new TApi("/collection/toCollectionSellerPage");
		if (com.torvevia.core.T.isLogin()) {
			ta.setParam("userId", APP.getPref().getSessionToken());
		}
		ta.setParam("page", getCurrentPage());
		ta.setParam("limit", 10);
		return ta;
	}

}
