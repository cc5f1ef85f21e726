/*
 * Fetches a product's editable details by the subclass's product id and parses them into
 * SellorProductDetailResult. No userId is sent, and the request is built whether or not anyone is
 * logged in.
 */
package com.torvevia.presenter;

import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.SellorProductDetailResult;
import com.garsatro.helper.json.JsonHelper;

public abstract class SellerProductDetailPresenter extends 
	TRequest<SellorProductDetailResult> {
	@Override
	public SellorProductDetailResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, SellorProductDetailResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = new TApi("/prod/getEditProductInfo");
		ta.setParam("prodId", getProdId());
		return ta;
	}

	public abstract String getProdId();
}
