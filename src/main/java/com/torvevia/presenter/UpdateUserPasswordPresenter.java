/*
 * Changes the login password and parses the reply into a TResult. getApi builds a request only
 * when both passwords pass U.notNull, the user is logged in and the new password differs from the
 * old one; otherwise it returns null.
 */
package com.torvevia.presenter;

import com.torvevia.core.APP;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.core.TResult;
import com.garsatro.core.U;
import com.garsatro.helper.MD5Maker;
import com.garsatro.helper.json.JsonHelper;

public abstract class UpdateUserPasswordPresenter extends 
	TRequest<TResult>{

	@Override
	public TResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = null;
		String password = getPassword();
		String newPassword = getNewPassword();
		if (U.notNull(password,newPassword)
				&& com.torvevia.core.T.isLogin() && !password.equals(newPassword)) {
			
			// Both values are sent encoded by MD5Maker.encode over getBytes(), which uses the
			// platform default charset.
			newPassword = MD5Maker.encode(newPassword.getBytes());
			password = MD5Maker.encode(password.getBytes());
			
			ta = new TApi("/user/updateUserPassword");
			ta.setParam("userId", APP.getPref().getSessionToken());
			ta.setParam("password", password);
			ta.setParam("newPassword", newPassword);
			
		}
		return ta;
	}

	public abstract String getPassword();

	public abstract String getNewPassword();

}
