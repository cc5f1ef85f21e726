/*
 * Sends the user's online status to /user/changeUserIsOnline and parses the reply into a plain
 * TResult. The subclass supplies the status string.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.core.TResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 修改在线状态
 */
public abstract class ChangeOnlinePresenter extends TRequest<TResult>
{

	@Override
	public TResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, TResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/user/changeUserIsOnline");
		if (com.torvevia.core.T.isLogin())
		{
			api.setParam("userId", APP.getPref().getSessionToken());
		}

		// getOnline's string is sent as is, with no check. It is added even when no session is
		// present.
		api.setParam("userIsOnline", getOnline());

		return api;
	}

	public abstract String getOnline();
}
