/*
 * Changes an order through /order/updateOrderInfo and parses the reply into a TResult. The order
 * id, an int user type and an int status come from the subclass and are sent as given. The class
 * defines no constants for those ints, and userId is set only when a user is logged in.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.core.TResult;
import com.garsatro.helper.json.JsonHelper;

public abstract class UpdateOrderPresenter extends 
	TRequest<TResult>{
	
	@Override
	public TResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = new TApi("/order/updateOrderInfo");
		if (com.torvevia.core.T.isLogin()) {
			ta.setParam("userId", APP.getPref().getSessionToken());
		}
		ta.setParam("orderId", getOrderId());
		ta.setParam("userType", getUserType());
		ta.setParam("status", getStatus());
		return ta;
	}

	public abstract String getOrderId();
	
	public abstract int getUserType();
	
	public abstract int getStatus();
}
