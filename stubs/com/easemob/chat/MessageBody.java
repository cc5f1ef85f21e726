// Stand-in for the Easemob IM SDK 2.x (com.easemob.chat): the base of every message body.
package com.easemob.chat;

import java.io.Serializable;

/**
 * What a message carries. Serializable, because the hub hands the receiver its own copy.
 */
public abstract class MessageBody implements Serializable {
}
