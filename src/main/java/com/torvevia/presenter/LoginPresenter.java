/*
 * Logs in at /user/login with a phone number and password, then parses the reply into a
 * UserResult. getApi returns null unless both values pass U.notNull.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.data.UserResult;
import com.garsatro.core.U;
import com.garsatro.helper.MD5Maker;
import com.garsatro.helper.json.JsonHelper;

public abstract class LoginPresenter extends TRequest<UserResult>
{

	@Override
	public UserResult doInBackground(String cache) throws Exception
	{
		return JsonHelper.toObject(cache, UserResult.class);
	}

	@Override
	public TApi getApi()
	{
		TApi api = null;
		String phone = getPhone();// 手机号
		String psw = getPassword();// 密码
		if (U.notNull(phone, psw))
		{
			api = new TApi("/user/login");
			// channelId is the stored push token, left out when none is stored.
			String channel = APP.getPref().getPushToken();
			if (U.notNull(channel))
			{
				api.setParam("channelId", channel);
			}
			api.setParam("phone", phone);
			// The password is sent only as MD5Maker.encode of its platform-default-charset bytes.
			psw = MD5Maker.encode(psw.getBytes());
			api.setParam("password", psw);
		}
		return api;
	}

	public abstract String getPhone();

	public abstract String getPassword();
}
