/*
 * Places a payment for an order at /userTrade/getPayCharge and reads the reply by hand into a
 * PayResult. Unlike in ChargeAgainPresenter, each key is optional and parse errors are logged
 * rather than thrown.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.PayResult;
import com.garsatro.core.L;
import com.garsatro.core.U;

import org.json.JSONObject;

/**
 * 支付下单
 */
public abstract class PayChargePresenter extends TRequest<PayResult>
{

	@Override
	public PayResult doInBackground(String cache) throws Exception
	{
		PayResult result = null;

		if (U.notNull(cache))
		{
			// The result is created before parsing. After a JSON error it is still returned,
			// holding whatever fields were set before the failure, once L.e has logged the error.
			result = new PayResult();
			try
			{
				JSONObject json = new JSONObject(cache);

				result.charge = json.has("charge") ? json.getString("charge") : null;
				// Missing keys default to null or 0: {"resultCode":1} gives charge null,
				// resultCode 1 and resultMsg null. The data field is not read here.
				result.resultCode = json.has("resultCode") ? json.getInt("resultCode") : 0;
				result.resultMsg = json.has("resultMsg") ? json.getString("resultMsg") : null;
			} catch (Exception e)
			{
				L.e(e);
			}

		}

		return result;
	}

	@Override
	public TApi getApi()
	{
		TApi api = null;
		if (com.torvevia.core.T.isLogin())
		{
			api = new TApi("/userTrade/getPayCharge");
			api.setParam("userId", APP.getPref().getSessionToken());
			api.setParam("userIp", "127.0.0.1");
			api.setParam("orderId", getOrderId());
			api.setParam("payMoney", getPayMoney());
			api.setParam("orderMoney", getOrderMoney());
			api.setParam("reMoney", getReMoney());
			api.setParam("reId", getRdId());
			api.setParam("channel", getPayType());
		}

		return api;
	}

	public abstract String getOrderId();

	public abstract int getPayMoney();

	public abstract int getOrderMoney();

	public abstract int getReMoney();

	public abstract String getRdId();

	public abstract String getPayType();
}
