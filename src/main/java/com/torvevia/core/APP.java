/*
 * Application entry point that turns off debug mode and sets up the chat SDK at launch. It also
 * holds two lazily built, process-wide objects: the Pref store and the shared image display
 * options. getPref and getImageOptions create their object on first use, and destroyCache drops
 * both so the next call rebuilds them. The chat notification provider formats incoming-message
 * text and builds the Intent that opens ChatActivity with the sender's details taken from message
 * attributes.
 */
package com.torvevia.core;

import android.content.Intent;
import android.graphics.Bitmap;

import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.ChatManager;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.torvevia.base.CallReceiver;
import com.torvevia.base.ChatActivity;
import com.torvevia.base.R;
import com.garsatro.core.BaseApplication;
import com.garsatro.core.U;

public class APP extends BaseApplication {
    public static final String TAG = "QIE";

    /**
     * Created on the first getPref call and reset to null by destroyCache.
     */
    private static Pref mPref;

    private static DisplayImageOptions mDisplayImageOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        setTag(TAG);
        setDebugMode(false);
        initChat();
    }

    private void initChat() {
        // The call receiver and notification provider are registered before init(this), so they
        // are already set when the chat manager starts.
        ChatManager.getInstance().setCallReceiver(new CallReceiver());
        ChatManager.getInstance().setHXNotificationInfoProvider(getNotificationListener());
        ChatManager.getInstance().init(this);
    }

    public static DisplayImageOptions getImageOptions() {
        if (U.isNull(mDisplayImageOptions)) {
            // Built once and then reused. small_pic is shown on failure, while loading and for
            // empty URIs. Images are cached in memory and on disk, scaled EXACTLY, decoded as
            // RGB_565 and faded in over 400 ms.
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.small_pic)
                    .showImageOnLoading(R.drawable.small_pic)
                    .showImageForEmptyUri(R.drawable.small_pic).resetViewBeforeLoading(true)
                    .cacheInMemory(true).considerExifParams(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(400)).build();
        }
        return mDisplayImageOptions;
    }

    public static Pref getPref() {
        if (U.isNull(mPref)) {
            mPref = new Pref();
        }
        return mPref;
    }

    /**
     * Package-private. It nulls both caches so that the getters rebuild them on the next use.
     * Not named destroy(): SDK 35's Context has an instance method of that name.
     */
    static void destroyCache() {
        if (U.notNull(mPref)) {
            // The old Pref gets destroy() before its reference is dropped.
            mPref.destroy();
        }
        mPref = null;
        mDisplayImageOptions = null;
    }

    private HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return new HXNotifier.HXNotificationInfoProvider() {

            @Override
            public String getTitle(EMMessage message) {
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                // Falls back to "TA" when the message has no RGIMUserName attribute.
                String userName = message.getStringAttribute("RGIMUserName", "TA");
                String ticker = CommonUtils.getMessageDigest(message, APP.getContext());
                if (message.getType() == EMMessage.Type.TXT) {
                    // In text messages, any two or three characters in square brackets become the
                    // [表情] (emoticon) placeholder. For example, "hi [ab]" becomes "hi [表情]".
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                return userName + ": " + ticker;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                // Summary line for several messages. For example, 3 senders and 7 messages give
                // "3个好友，发来了7条消息".
                return fromUsersNum + "个好友，发来了" + messageNum + "条消息";
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                Intent intent = new Intent(getContext(), ChatActivity.class);
                EMMessage.ChatType chatType = message.getChatType();
                // Only one-to-one chats get extras; other chat types open ChatActivity with none.
                if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
                    // The user id defaults to the message's sender. chatType 1 and permit are
                    // always added, while the photo and name extras are added only when U.notNull
                    // accepts them.
                    String userId = message.getStringAttribute("RGIMUserId", message.getFrom());
                    String userName = message.getStringAttribute("RGIMUserName", "");
                    String userPhoto = message.getStringAttribute("RGIMUserLogoUrl", "");
                    boolean permit = message.getBooleanAttribute("RGIMUserPermit", false);
                    intent.putExtra("userId", userId);
                    intent.putExtra("chatType", 1);
                    if (U.notNull(userPhoto)) {
                        intent.putExtra("userPhoto", userPhoto);
                    }
                    if (U.notNull(userName)) {
                        intent.putExtra("account", userName);
                    }
                    intent.putExtra("permit", permit);
                }
                return intent;
            }
        };
    }

}
