/*
 * Fetches one page of the seller's booking orders, filtered by a status from the subclass, and
 * parses it into BookingOrderListResult. The page number comes from the inherited getCurrentPage,
 * so which page loads depends on that state in TPageRequest.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TPageRequest;
import com.torvevia.data.BookingOrderListResult;
import com.garsatro.helper.json.JsonHelper;

/*
 * 卖家的预约单列表
 */
public abstract class SellerBookingOrderListPresenter extends
		TPageRequest<BookingOrderListResult> {

	@Override
	public BookingOrderListResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, BookingOrderListResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = new TApi("/order/getBookingOrderList");
		if (com.torvevia.core.T.isLogin()) {
			ta.setParam("userId", APP.getPref().getSessionToken());
		}
		ta.setParam("page", getCurrentPage());
		// The page size is fixed at 10.
		ta.setParam("limit", 10);
		ta.setParam("status", getStatus());
		return ta;
	}

	public abstract int getStatus();
}
