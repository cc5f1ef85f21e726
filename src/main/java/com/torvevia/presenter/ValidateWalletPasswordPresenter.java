/*
 * Sends a wallet password to /wallet/validateWalletPassword for checking and parses the JSON reply
 * into a TResult. The subclass supplies the plain password through getPassword.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.core.TResult;
import com.garsatro.core.U;
import com.garsatro.helper.MD5Maker;
import com.garsatro.helper.json.JsonHelper;

public abstract class ValidateWalletPasswordPresenter extends TRequest<TResult> {

	@Override
	public TResult doInBackground(String json) throws Exception {
		return JsonHelper.toObject(json, TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi api = new TApi("/wallet/validateWalletPassword");
		if (T.isLogin()) {
			api.setParam("userId", APP.getPref().getSessionToken());
		}
		String psw = getPassword();
		// The plain text is not sent. When U.notNull(psw) holds, it is replaced by its MD5Maker
		// hash over the platform-default bytes; otherwise the walletPassword key is left out.
		if (U.notNull(psw)) {
			psw = MD5Maker.encode(psw.getBytes());
			api.setParam("walletPassword", psw);
		}
		return api;
	}

	public abstract String getPassword();

}
