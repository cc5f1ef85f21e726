/*
 * Posts a product to /prod/addProductInfo and parses the reply into a TResult. getApi adds the
 * session token as userId when a user is logged in, then copies eight subclass values into
 * parameters as given. These include prodUrl, which SellerAddProductPresenter does not send to the
 * same path.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TPost;
import com.torvevia.core.TResult;
import com.garsatro.helper.json.JsonHelper;

/*
 * 保存商品
 */
public abstract class SellerSaveProductPresenter extends
		TPost<TResult> {

	@Override
	public TResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data,TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = new TApi("/prod/addProductInfo");
		if (com.torvevia.core.T.isLogin()) {
			ta.setParam("userId", APP.getPref().getSessionToken());
		}
		ta.setParam("prodTitle", getProdTitle());
		ta.setParam("prodType", getProdType());
		ta.setParam("serviceTime", getServiceTime());
		ta.setParam("prodPirce", getProdPirce());
		ta.setParam("skillDesc", getSkillDesc());
		ta.setParam("skillPhotoUrl", getSkillPhotoUrl());
		ta.setParam("prodUrl", getProdUrl());
		// serviceTimeInfoData goes through as one string built by the subclass, and its format is
		// not checked here.
		ta.setParam("serviceTimeInfoData",
				getServiceTimeInfoData());
		return ta;
	}

	public abstract String getProdTitle();

	public abstract String getProdType();

	public abstract String getServiceTime();

	public abstract String getProdPirce();

	public abstract String getSkillDesc();

	public abstract String getSkillPhotoUrl();

	public abstract String getProdUrl();

	public abstract String getServiceTimeInfoData();

}
