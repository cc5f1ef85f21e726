/*
 * Sets a new wallet password through /wallet/updateWalletPassword and parses the reply into a
 * TResult. The request is always returned, no old password is sent, and the login check only
 * decides whether userId is added.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.core.TResult;
import com.garsatro.core.U;
import com.garsatro.helper.MD5Maker;
import com.garsatro.helper.json.JsonHelper;

/*
 * 更新钱包密码
 */
public abstract class UpdateWalletPasswordPresenter extends 
		TRequest<TResult>{
	
	@Override
	public TResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = new TApi("/wallet/updateWalletPassword");
		if (com.torvevia.core.T.isLogin()) {
			ta.setParam("userId", APP.getPref().getSessionToken());
		}
		String psw = getPassword();
		// A password that fails U.notNull leaves out newWalletPassword entirely. Otherwise it is
		// encoded with MD5Maker from its default-charset bytes.
		if (U.notNull(psw)) {
			psw = MD5Maker.encode(psw.getBytes());
			ta.setParam("newWalletPassword", psw);
		}
		return ta;
	}
	
	public abstract String getPassword();
}
