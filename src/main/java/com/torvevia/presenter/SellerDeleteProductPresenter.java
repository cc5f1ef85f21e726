/*
 * Deletes a product by the id the subclass returns and parses the JSON reply into a TResult. The
 * request is always built, and userId, carrying the session token, is included only for a
 * logged-in user.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.core.TResult;
import com.garsatro.helper.json.JsonHelper;

public abstract class SellerDeleteProductPresenter extends
		TRequest<TResult> {

	@Override
	public TResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = new TApi("/prod/deleteProductInfo");
		if (com.torvevia.core.T.isLogin()) {
			ta.setParam("userId", APP.getPref().getSessionToken());
		}
		ta.setParam("prodId", getProdId());
		return ta;
	}

	public abstract String getProdId();

}
