/*
 * Posts profile data (city, sex, province, photo URL and account) to /user/completeUserInfo
 * through the TPost base, then parses the reply into an EditUserResult. The subclass supplies each
 * field.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TPost;
import com.torvevia.data.EditUserResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 修改用户信息
 */
public abstract class CmpleteUserInfoPresenter extends TPost<EditUserResult>
{

	@Override
	public EditUserResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, EditUserResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = null;
		// The whole request depends on login. Without a session, getApi returns null and none of
		// the profile getters are called, so subclasses can't count on them running.
		if (com.torvevia.core.T.isLogin())
		{
			api = new TApi("/user/completeUserInfo");
			api.setParam("userId", APP.getPref().getSessionToken());
			api.setParam("userCity", getUserCity());
			api.setParam("userSex", getUserSex());
			api.setParam("userProvince", getUserProvince());
			api.setParam("userPhotoUrl", getUserPhotoUrl());
			api.setParam("account", getAccount());
		}

		return api;
	}

	/**
	 * 获取用户所在市
	 * 
	 * @return
	 */
	public abstract String getUserCity();

	/**
	 * 获取用户性别
	 * 
	 * @return
	 */
	public abstract String getUserSex();

	/**
	 * 获取用户所在省
	 * 
	 * @return
	 */
	public abstract String getUserProvince();

	/**
	 * 获取用户头像
	 * 
	 * @return
	 */
	public abstract String getUserPhotoUrl();

	/**
	 * 获取用户账户
	 * 
	 * @return
	 */
	public abstract String getAccount();
}
