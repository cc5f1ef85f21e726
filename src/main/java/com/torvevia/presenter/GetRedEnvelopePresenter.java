/*
 * Lists the user's red envelopes a page at a time, 10 per page, from
 * /payRedEnvelope/payRedEnvelopeByUserId and parses them into a RedEnvelopeResult.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TPageRequest;
import com.torvevia.data.RedEnvelopeResult;
import com.garsatro.core.U;
import com.garsatro.helper.json.JsonHelper;

/**
 * 获取红包列表
 */
public abstract class GetRedEnvelopePresenter extends TPageRequest<RedEnvelopeResult>
{

	@Override
	public RedEnvelopeResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, RedEnvelopeResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/payRedEnvelope/payRedEnvelopeByUserId");
		if (com.torvevia.core.T.isLogin())
		{
			api.setParam("userId", APP.getPref().getSessionToken());
		}
		api.setParam("page", getCurrentPage());
		api.setParam("limit", 10);

		String type = getType();
		// type and payMoney go together. When U.notNull rejects the type, getPayMoney isn't called
		// and neither parameter is sent. For example, type null with payMoney 500 sends only
		// userId, page and limit.
		if (U.notNull(type))
		{
			api.setParam("type", type);
			api.setParam("payMoney", getPayMoney());
		}

		return api;
	}

	/**
	 * 获取红包类型
	 * 
	 * @return 红包类型，为空时不按类型筛选
	 */
	public abstract String getType();

	/**
	 * 获取支付金额
	 * 
	 * @return
	 */
	public abstract int getPayMoney();
}
