/*
 * Resets the wallet password through /wallet/resetPassword and parses the JSON reply into a
 * TResult. It sends the phone, the code from getVolidCode and a new password.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.core.TApi;
import com.torvevia.core.TPost;
import com.torvevia.core.TResult;
import com.garsatro.core.U;
import com.garsatro.helper.MD5Maker;
import com.garsatro.helper.json.JsonHelper;

public abstract class WalletFindPasswordPresenter extends TPost<TResult> {

	@Override
	public TResult doInBackground(String json) throws Exception {
		return JsonHelper.toObject(json, TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi api = new TApi("/wallet/resetPassword");
		if (T.isLogin()) {
			api.setParam("userId", APP.getPref().getSessionToken());
		}

		// Phone and code are sent as given. Only the new password is hashed with MD5Maker, and it
		// is dropped from the request when U.notNull(psw) does not hold.
		api.setParam("phone", getPhone());
		api.setParam("volidCode", getVolidCode());
		String psw = getNewPassword();
		if (U.notNull(psw)) {
			psw = MD5Maker.encode(psw.getBytes());
			api.setParam("newPassword", psw);
		}

		return api;
	}

	public abstract String getPhone();
	public abstract String getVolidCode();

	public abstract String getNewPassword();

}
