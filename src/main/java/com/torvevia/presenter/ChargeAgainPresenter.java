/*
 * Asks /userTrade/getChargeAgain to retry payment for an existing order, then reads the reply by
 * hand into a PayResult. Without a login, getApi returns null and builds no parameters.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.PayResult;
import com.garsatro.core.U;

import org.json.JSONObject;

/**
 * 再次发起支付
 */
public abstract class ChargeAgainPresenter extends TRequest<PayResult>
{

	@Override
	public PayResult doInBackground(String cache) throws Exception
	{
		PayResult result = null;
		if (U.notNull(cache))
		{
			JSONObject json = new JSONObject(cache);
			result = new PayResult();
			// Each getString or getInt here is strict. A missing charge, data, resultCode or
			// resultMsg key makes org.json throw a JSONException, which leaves this method instead
			// of returning a partial result.
			result.charge = json.getString("charge");
			result.data = json.getString("data");
			result.resultCode = json.getInt("resultCode");
			result.resultMsg = json.getString("resultMsg");
		}

		return result;
	}

	@Override
	public TApi getApi()
	{
		TApi api = null;
		if (com.torvevia.core.T.isLogin())
		{
			api = new TApi("/userTrade/getChargeAgain");
			api.setParam("userId", APP.getPref().getSessionToken());
			api.setParam("userIp", "127.0.0.1");
			api.setParam("orderId", getOrderId());
			api.setParam("userType", getUserType());
			api.setParam("channel", getChannel());
		}

		return api;
	}

	public abstract String getOrderId();

	public abstract int getUserType();

	public abstract int getChannel();
}
