// Stand-in for the Easemob demo (com.easemob.chatuidemo.utils): the message digest.
package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;

/**
 * One line that stands for a message, by type, with the app's strings (picture, voice, ...).
 */
public class CommonUtils {

    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
        case LOCATION:
            if (message.direct == EMMessage.Direct.RECEIVE) {
                return String.format(string(context, "location_recv"), message.getFrom());
            }
            return string(context, "location_prefix");
        case IMAGE:
            return string(context, "picture") + ((ImageMessageBody) message.getBody()).getFileName();
        case VOICE:
            return string(context, "voice");
        case VIDEO:
            return string(context, "video");
        case TXT:
            String text = ((TextMessageBody) message.getBody()).getMessage();
            return message.getBooleanAttribute("is_voice_call", false) ? string(context, "voice_call") + text : text;
        case FILE:
            return string(context, "file");
        default:
            return "";
        }
    }

    /**
     * Looks up strings by name, not by the demo's compiled R ids; an unknown name gives id 0 and
     * getString throws NotFoundException.
     */
    private static String string(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
