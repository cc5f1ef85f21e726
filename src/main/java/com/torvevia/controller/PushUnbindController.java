/*
 * Asks the server to unbind the push channel for the current session. getApi builds the request
 * only while logged in and returns null otherwise, and the parsed TResult is ignored.
 */
package com.torvevia.controller;

import com.torvevia.core.APP;
import com.torvevia.core.AppConstants;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.core.TResult;
import com.garsatro.helper.json.JsonHelper;

/**
 * 用于向服务器端发起解绑
 */
public class PushUnbindController extends TRequest<TResult> {

    @Override
    public TResult doInBackground(String data) throws Exception {
        return JsonHelper.toObject(data, TResult.class);
    }

    @Override
    public TApi getApi() {
        if (com.torvevia.core.T.isLogin()) {
            TApi api = new TApi(AppConstants.API_PUSH_UNBIND_PUSH);
            api.setParam("userId", APP.getPref().getSessionToken());
            // Unlike the bind request, this sends the stored push token without first checking it
            // with U.notNull.
            api.setParam("channelId", APP.getPref().getPushToken());
            return api;
        }
        return null;
    }

    @Override
    public void onSuccess(TResult data) {
    }
}
