/*
 * Registers an account by posting a phone number, password, account name and verification code to
 * /user/saveRegister, then parses the reply into a UserResult.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TPost;
import com.torvevia.data.UserResult;
import com.garsatro.core.U;
import com.garsatro.helper.MD5Maker;
import com.garsatro.helper.json.JsonHelper;

public abstract class RegisterPresenter extends TPost<UserResult>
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
		String phone = getPhone();
		String psw = getPassword();
		String accout = getAccout();
		String code = getCode();

		// All four values must pass U.notNull. If any fails, getApi returns null and nothing is
		// hashed or sent.
		if (U.notNull(phone, psw, accout, code))
		{
			api = new TApi("/user/saveRegister");
			// The password is hashed the same way LoginPresenter hashes it, through
			// MD5Maker.encode of its bytes. The push token is added as channelId only when one is
			// stored.
			psw = MD5Maker.encode(psw.getBytes());
			String channel = APP.getPref().getPushToken();
			if (U.notNull(channel))
			{
				api.setParam("channelId", channel);
			}
			api.setParam("password", psw);
			api.setParam("account", accout);
			api.setParam("phone", phone);
			api.setParam("volidCode", code);
		}

		return api;
	}

	public abstract String getPhone();

	public abstract String getPassword();

	public abstract String getAccout();

	public abstract String getCode();
}
