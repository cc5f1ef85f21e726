/*
 * Updates the user's home page cover URL and description through /user/updateUserIndex and parses
 * the reply into a TResult. Both values come unchecked from the subclass. The session token is
 * sent as userId only when a user is logged in.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TPost;
import com.torvevia.core.TResult;
import com.garsatro.helper.json.JsonHelper;

/*
 * 编辑主页
 */
public abstract class SellerEditHomePagePresenter extends 
	TPost<TResult> {

	@Override
	public TResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = new TApi("/user/updateUserIndex");
		if (com.torvevia.core.T.isLogin()) {
			ta.setParam("userId", APP.getPref().getSessionToken());
		}
		ta.setParam("userCoverUrl", getUsercoverUrl());
		ta.setParam("userDesc", getUserDesc());
		return ta;
	}

	public abstract String getUsercoverUrl();
	
	public abstract String getUserDesc();
}
