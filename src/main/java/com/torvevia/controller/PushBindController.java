/*
 * Registers this device's push channel with the server for the logged-in user. getApi builds the
 * init-push request, doInBackground parses the reply into a TResult, and onSuccess ignores it.
 */
package com.torvevia.controller;

import com.torvevia.core.APP;
import com.torvevia.core.AppConstants;
import com.torvevia.core.TApi;
import com.torvevia.core.TRequest;
import com.torvevia.core.TResult;
import com.garsatro.core.U;
import com.garsatro.helper.json.JsonHelper;

/**
 * 向服务器绑定推送用户id
 *
 */
public class PushBindController extends TRequest<TResult> {

    @Override
    public TResult doInBackground(String data) throws Exception {
        return JsonHelper.toObject(data, TResult.class);
    }


    @Override
    public TApi getApi() {

        // Stays null unless the user is logged in and a push token is stored, so no bind
        // parameters are built otherwise.
        TApi api = null;
        String channelId = APP.getPref().getPushToken();
        if (com.torvevia.core.T.isLogin() && U.notNull(channelId)) {
            api = new TApi(AppConstants.API_PUSH_INIT_PUSH);
            // The session token, not a separate user id, is sent as userId.
            api.setParam("userId", APP.getPref().getSessionToken());
            api.setParam("channelId", channelId);
        }
        return api;
    }

    @Override
    public void onSuccess(TResult data) {

    }
}
