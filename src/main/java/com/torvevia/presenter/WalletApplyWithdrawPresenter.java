/*
 * Posts a withdrawal request to /wallet/applyWithdraw with an amount and a hashed wallet password,
 * then parses the JSON reply into a WalletApplyWithdrawResult. The subclass supplies both values
 * as strings.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.core.TApi;
import com.torvevia.core.TPost;
import com.torvevia.data.WalletApplyWithdrawResult;
import com.garsatro.core.U;
import com.garsatro.helper.MD5Maker;
import com.garsatro.helper.json.JsonHelper;

public abstract class WalletApplyWithdrawPresenter extends
		TPost<WalletApplyWithdrawResult> {

	@Override
	public WalletApplyWithdrawResult doInBackground(String json) throws Exception {
		return JsonHelper.toObject(json, WalletApplyWithdrawResult.class);
	}

	@Override
	public TApi getApi() {
		TApi api = new TApi("/wallet/applyWithdraw");
		if (T.isLogin()) {
			api.setParam("userId", APP.getPref().getSessionToken());
		}
		// The amount goes out exactly as the subclass returns it, with no parsing or range check
		// here.
		api.setParam("amount", getAmount());
		
		String psw = getWalletPassword();
		// The password is replaced by its MD5Maker hash before it is added. When U.notNull(psw)
		// does not hold, the key is omitted.
		if (U.notNull(psw)) {
			psw = MD5Maker.encode(psw.getBytes());
			api.setParam("walletPassword", psw);
		}
		
		return api;
	}

	public abstract String getAmount();
	public abstract String getWalletPassword();

}
