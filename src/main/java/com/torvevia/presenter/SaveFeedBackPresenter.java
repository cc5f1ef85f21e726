/*
 * Sends user feedback to /user/saveFeedback and parses the JSON reply into a TResult. getApi
 * always builds the request. It adds the session token as userId when a user is logged in, then
 * the subclass's contact and description without checking them.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.core.TResult;
import com.garsatro.helper.json.JsonHelper;

/*
 * 保存反馈
 */
public abstract class SaveFeedBackPresenter extends 
	TRequest<TResult> {

	@Override
	public TResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = new TApi("/user/saveFeedback");
		if (com.torvevia.core.T.isLogin()) {
			ta.setParam("userId", APP.getPref().getSessionToken());
		}
		ta.setParam("contactInformation", getContact());
		ta.setParam("fbDesc", getDesc());
		return ta;
	}

	public abstract String getContact();
	
	public abstract String getDesc();

}
