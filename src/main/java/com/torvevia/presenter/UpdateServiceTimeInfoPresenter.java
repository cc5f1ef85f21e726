/*
 * Posts service-time data for a product to /prod/updateServiceTimeInfo and parses the reply into a
 * TResult. The data travels as one string from getServiceTimeInfoData alongside prodId. userId
 * carries the session token only when a user is logged in.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TPost;
import com.torvevia.core.TResult;
import com.garsatro.helper.json.JsonHelper;

/*
 * 更新服务时间
 */
public abstract class UpdateServiceTimeInfoPresenter extends 
	TPost<TResult>{
	
	@Override
	public TResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = new TApi("/prod/updateServiceTimeInfo");
		if (com.torvevia.core.T.isLogin()) {
			ta.setParam("userId", APP.getPref().getSessionToken());
		}
		ta.setParam("prodId", getProdId());
		ta.setParam("serviceTimeInfoData", getServiceTimeInfoData());
		return ta;
	}

	public abstract String getProdId();
	
	public abstract String getServiceTimeInfoData();
}
