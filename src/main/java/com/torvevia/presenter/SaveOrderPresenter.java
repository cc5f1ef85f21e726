/*
 * Places an order and maps the JSON reply to OrderSubmitResult. getApi fills the request from the
 * subclass's product id, order status, booking-time type and two begin times.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TPost;
import com.torvevia.data.OrderSubmitResult;
import com.garsatro.helper.json.JsonHelper;

/*
 * 下单
 */
public abstract class SaveOrderPresenter extends 
	TPost<OrderSubmitResult> {
	
	public static final int TYPE_NOW = 1;
	public static final int TYPE_BOOK = 2;
	
	@Override
	public OrderSubmitResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, OrderSubmitResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta =null;
		// The login check guards the whole request, unlike most presenters here. A logged-out
		// caller gets null rather than a request without userId.
		if (com.torvevia.core.T.isLogin()) {
			ta = new TApi("/order/saveProdOrder");
			ta.setParam("userId", APP.getPref().getSessionToken());
			ta.setParam("prodId", getProdId());
			ta.setParam("orderStatus", getOrderStatus());
			ta.setParam("bookTimeType", getBookTimeType());
			ta.setParam("beginTime", getBeginTime());
			ta.setParam("beginTime2", getBeginTime2());
		}
		return ta;
	}
	
	public abstract String getProdId();
	
	public abstract int getOrderStatus();
	
	public abstract int getBookTimeType();
	
	public abstract String getBeginTime();
	
	public abstract String getBeginTime2();

}
