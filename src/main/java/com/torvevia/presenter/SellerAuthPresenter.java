/*
 * Sends a seller authentication application with identity details, card image URLs and an SMS
 * code, then parses the JSON reply into a TResult. All six values come straight from the subclass
 * getters. userId, carrying the session token, is added only when a user is logged in.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TPost;
import com.torvevia.core.TResult;
import com.garsatro.helper.json.JsonHelper;

public abstract class SellerAuthPresenter extends
		TPost<TResult> {

	@Override
	public TResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = new TApi("/sellerAuth/authApply");
		if (com.torvevia.core.T.isLogin()) {
			ta.setParam("userId", APP.getPref().getSessionToken());
		}
		ta.setParam("authType", getAuthType());
		ta.setParam("authName", getAuthName());
		ta.setParam("authIDCard", getAuthIDCard());
		// getCardFron supplies cardFrontUrl and getCardSide supplies cardSideUrl.
		ta.setParam("cardFrontUrl", getCardFron());
		ta.setParam("cardSideUrl", getCardSide());
		ta.setParam("authSmsCode", getAuthSmsCode());
		return ta;
	}

	public abstract String getAuthIDCard();

	public abstract String getAuthName();

	public abstract String getAuthSmsCode();

	public abstract String getAuthType();

	public abstract String getCardSide();

	public abstract String getCardFron();
}
