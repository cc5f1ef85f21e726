// Stand-in for the Easemob demo "applib" (com.easemob.applib.controller): the chat helper base.
package com.easemob.applib.controller;

import com.easemob.applib.model.HXSDKModel;

/**
 * The one helper of the app (com.easemob.chatuidemo.ChatManager) registers itself on creation.
 */
public abstract class HXSDKHelper {
    private static HXSDKHelper me;

    protected HXSDKModel model;

    protected HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /** Set by init. */
    public HXSDKModel getModel() {
        return model;
    }
}
