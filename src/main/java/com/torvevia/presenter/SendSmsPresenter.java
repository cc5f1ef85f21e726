/*
 * Asks /user/sendSms to send an SMS to a phone number, with a send type from the subclass, and
 * parses the reply into a TResult. No userId is sent.
 */
package com.torvevia.presenter;

import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.core.TResult;
import com.garsatro.core.U;
import com.garsatro.helper.json.JsonHelper;

public abstract class SendSmsPresenter extends
		TRequest<TResult> {

	@Override
	public TResult doInBackground(String data) throws Exception {
		return JsonHelper.toObject(data, TResult.class);
	}

	@Override
	public TApi getApi() {
		TApi ta = null;
		String phone = getPhone();
		// A phone that fails U.notNull yields a null TApi.
		if (U.notNull(phone)) {
			ta = new TApi("/user/sendSms");
			ta.setParam("phone", phone);
			ta.setParam("sendType", getSendType());
		}
		return ta;
	}

	public abstract String getPhone();

	public abstract String getSendType();

}
