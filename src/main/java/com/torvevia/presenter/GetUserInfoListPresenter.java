/*
 * Posts a string of user ids to /user/getUserInfoByIm and parses the reply into a UserListResult.
 */
package com.torvevia.presenter;

import com.torvevia.core.TApi;
import com.torvevia.core.TPost;
import com.torvevia.data.UserListResult;
import com.garsatro.core.U;
import com.garsatro.helper.json.JsonHelper;

/**
 * 获取用户信息列表
 */
public abstract class GetUserInfoListPresenter extends TPost<UserListResult>
{
	@Override
	public UserListResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, UserListResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = null;
		String ids = getUserIds();
		// With no ids, getApi returns null instead of building a request. The session's userId is
		// never sent here.
		if (U.notNull(ids))
		{
			api = new TApi("/user/getUserInfoByIm");

			api.setParam("userIds", ids);
		}

		return api;
	}

	/**
	 * 获取id列表
	 * 
	 * @return
	 */
	public abstract String getUserIds();
}
