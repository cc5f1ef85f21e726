/*
 * Requests one page of the user's payment records from /user/getUserPayment and parses it into a
 * WalletBillListResult. The records are filtered by the value the subclass gives through getType.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.core.TApi;
import com.torvevia.core.TPageRequest;
import com.torvevia.data.WalletBillListResult;
import com.garsatro.helper.json.JsonHelper;

public abstract class WalletBillListPresenter extends
		TPageRequest<WalletBillListResult> {

	public WalletBillListPresenter() {
		super();
	}
	
	@Override
	public WalletBillListResult doInBackground(String json) throws Exception {
		return JsonHelper.toObject(json, WalletBillListResult.class);
	}

	@Override
	public TApi getApi() {
		TApi api = new TApi("/user/getUserPayment");
		if (T.isLogin()) {
			api.setParam("userId", APP.getPref().getSessionToken());
		}
		// The page number comes from the inherited getCurrentPage, so paging state lives outside
		// this class. The page size is fixed at 10.
		api.setParam("page", getCurrentPage());
		api.setParam("limit", 10);
		api.setParam("bpType", getType());
		return api;
	}

	public abstract int getType();

}
