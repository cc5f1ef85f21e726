/*
 * Builds the request for /user/changeUserIsOnline and parses its JSON reply into a TResult. The
 * status it sends comes from the subclass through getUserIsOnline.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.core.TResult;
import com.garsatro.helper.json.JsonHelper;

public abstract class UserOnlineStatePresenter extends TRequest<TResult> {

	@Override
	public TResult doInBackground(String json) throws Exception {
		return JsonHelper.toObject(json, TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi api = new TApi("/user/changeUserIsOnline");
		// The session token goes under the userId key only when T.isLogin() holds. Otherwise the
		// request carries just the status.
		if (T.isLogin()) {
			api.setParam("userId", APP.getPref().getSessionToken());
		}
		api.setParam("userIsOnline", getUserIsOnline());
		return api;
	}

	public abstract int getUserIsOnline();

}
