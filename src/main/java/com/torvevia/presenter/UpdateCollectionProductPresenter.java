/*
 * Adds a product to the user's collection or removes it, then parses the reply into a TResult. The
 * request carries the product id and, when a user is logged in, the session token as userId.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.core.TResult;
import com.garsatro.helper.json.JsonHelper;

/*
 * 收藏/删除商品
 */
public abstract class UpdateCollectionProductPresenter extends 
	TRequest<TResult> {
	public static final String TYPE_ADD="1";
	public static final String TYPE_DELETE="0";
	@Override
	public TResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = new TApi("/collection/updateUserCollection");
		if (com.torvevia.core.T.isLogin()) {
			ta.setParam("userId", APP.getPref().getSessionToken());
		}
		// The subclass's boolean becomes the string type: true sends TYPE_ADD "1" and false sends
		// TYPE_DELETE "0".
		ta.setParam("type", getType() ? TYPE_ADD : TYPE_DELETE);
		ta.setParam("prodId", getProductId());
		return ta;
	}

	public abstract String getProductId();
	
	public abstract boolean getType();

}
