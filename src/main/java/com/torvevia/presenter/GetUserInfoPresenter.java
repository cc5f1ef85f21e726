/*
 * Fetches one user's info from /user/getUserInfo and maps it to an EditUserResult. The id comes
 * from the subclass rather than the session.
 */
package com.torvevia.presenter;

import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.EditUserResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 获取用户信息
 */
public abstract class GetUserInfoPresenter extends TRequest<EditUserResult>
{

	@Override
	public EditUserResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, EditUserResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = new TApi("/user/getUserInfo");
		// Login state is not checked, and the id is sent exactly as getUserId returns it.
		api.setParam("userId", getUserId());

		return api;
	}

	/**
	 * 获取用户ID
	 * 
	 * @return
	 */
	public abstract String getUserId();
}
