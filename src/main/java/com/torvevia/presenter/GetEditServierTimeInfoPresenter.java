/*
 * Loads the editable service-time data of one product from /prod/getEditServiceTimeInfo and maps
 * it to a ServiceTimeResult.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.ServiceTimeResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 修改服务时间获取信息
 */
public abstract class GetEditServierTimeInfoPresenter extends TRequest<ServiceTimeResult>
{

	@Override
	public ServiceTimeResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, ServiceTimeResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/prod/getEditServiceTimeInfo");
		if (com.torvevia.core.T.isLogin())
		{
			api.setParam("userId", APP.getPref().getSessionToken());
		}

		// prodId is sent whether or not a session exists. Only userId depends on login.
		api.setParam("prodId", getProdId());

		return api;
	}

	public abstract String getProdId();
}
