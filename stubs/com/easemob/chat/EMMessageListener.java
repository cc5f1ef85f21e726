// Stand-in for the Easemob IM SDK 2.x (com.easemob.chat): the new-message callback.
package com.easemob.chat;

/**
 * Told of each message that reaches the logged-in user, on the main looper.
 */
public interface EMMessageListener {
    void onMessage(EMMessage msg);
}
