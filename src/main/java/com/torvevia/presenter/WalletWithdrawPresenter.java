/*
 * Posts withdrawal and bank-card details to /wallet/updateLastBankBindingByUserId and parses the
 * JSON reply into a TResult. Each field is a string from the subclass, sent unchanged with no
 * hashing or validation in this class.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.core.TApi;
import com.torvevia.core.TPost;
import com.torvevia.core.TResult;
import com.garsatro.helper.json.JsonHelper;

public abstract class WalletWithdrawPresenter extends TPost<TResult> {

	@Override
	public TResult doInBackground(String json) throws Exception {
		return JsonHelper.toObject(json, TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi api = new TApi("/wallet/updateLastBankBindingByUserId");
		if (T.isLogin()) {
			api.setParam("userId", APP.getPref().getSessionToken());
		}
		// Keys are added one per getter, in a fixed order. A new bank field needs both an abstract
		// getter and a setParam line here.
		api.setParam("amount", getAmount());
		api.setParam("cardNo", getCardNo());
		api.setParam("bankName", getBankName());
		api.setParam("userName", getUserName());
		api.setParam("bankProv", getBankProv());
		api.setParam("bankCity", getBankCity());
		api.setParam("subBank", getSubBank());
		return api;
	}

	public abstract String getAmount();

	public abstract String getCardNo();

	public abstract String getBankName();

	public abstract String getUserName();

	public abstract String getBankProv();

	public abstract String getBankCity();

	public abstract String getSubBank();

}
