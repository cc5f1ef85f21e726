/*
 * Posts an old and a new wallet password to /wallet/changeWalletPassword and parses the JSON reply
 * into a TResult. Both passwords come from the subclass and are hashed the same way before
 * sending.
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

public abstract class WalletChangePasswordPresenter extends TPost<TResult> {

	@Override
	public TResult doInBackground(String json) throws Exception {
		return JsonHelper.toObject(json,  TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi api = new TApi("/wallet/changeWalletPassword");
		if (T.isLogin()) {
			api.setParam("userId", APP.getPref().getSessionToken());
		}
		
		String oldpsw = getOldWalletPassword();
		// Each password is hashed with MD5Maker only when U.notNull holds for it. A value that
		// does not pass leaves its key out, so the request can carry one password, both or
		// neither.
		if (U.notNull(oldpsw)) {
			oldpsw = MD5Maker.encode(oldpsw.getBytes());
			api.setParam("oldWalletPassword", oldpsw);
		}
		
		String newpsw = getNewWalletPassword();
		if (U.notNull(newpsw)) {
			newpsw = MD5Maker.encode(newpsw.getBytes());
			api.setParam("newWalletPassword", newpsw);
		}
		
		return api;
	}

	public abstract String getOldWalletPassword();
	public abstract String getNewWalletPassword();

}
