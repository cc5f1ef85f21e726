/*
 * Holds app-wide state for the process: tokens, device id, channel, user record, user type,
 * first-start flag, crash text and version info. Most values are cached in a field and backed by a
 * lazily created PreferenceHelper. Getters check the field first, then preferences, and for
 * channel, device id and version also package or device data; derived channel and device id values
 * are written back so later launches reuse them. Switches live only in an in-memory concurrent
 * map. The server time offset is static, so every instance shares it.
 */
package com.torvevia.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torvevia.data.base.User;
import com.garsatro.core.L;
import com.garsatro.core.U;
import com.garsatro.helper.PreferenceHelper;
import com.ta.utdid2.device.UTDevice;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** 这里存放的是系统环境变量
 * 
 * @see User 用户信息单独放到User里面 */
public class Pref {

    private static final String KEY_CHANNEL = "KEY_CHANNEL";

    private static final String KEY_CRASH = "KEY_CRASH";

    private static final String KEY_DEVICE_TOKEN = "KEY_DEVICE_TOKEN";

    private static final String KEY_FIRST_START = "KEY_FIRST_START";

    private static final String KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN";

    private static final String KEY_SESSION_TOKEN = "KEY_SESSION_TOKEN";

    private static final String KEY_USER_TPYE = "KEY_USER_TPYE";

    /**
     * Server time minus local time in ms, from the last valid setServerTime; 0 leaves local time
     * unchanged.
     */
    private static long mServerTimeOffset = 0;

    private String mChannel;

    private String mDeviceToken;

    private PreferenceHelper mHelper;

    private String mPushToken;

    private String mSessionToken;

    /**
     * Switches exist only in memory and start empty in each process.
     */
    private ConcurrentHashMap<String, Boolean> mSwitchMap;

    /**
     * Null means not loaded yet or logged out.
     */
    private User mUser;

    private int mVersionCode;

    private String mVersionName;

    /**
     * Package-private, so instances are created only within com.torvevia.core.
     */
    Pref() {
    }

    /**
     * The context is requested only on first use, so construction does not need APP to be ready.
     */
    private PreferenceHelper getHelper() {
	if (U.isNull(mHelper)) {
	    mHelper = PreferenceHelper.create(APP.getContext());
	}
	return mHelper;
    }

    public String getPreference(String key, String defValue) {
	return getHelper().getString(key, defValue);
    }

    public String getPreference(String key) {
	// A missing key reads as "".
	return getPreference(key, "");
    }

    public void setPreference(String key, String value) {
	getHelper().putString(key, value);
    }

    public void setUserState(int state) {
	// Stored under "online"; reads 0 when never set.
	getHelper().putInt("online", state);
    }

    public int getUserState() {
	return getHelper().getInt("online", 0);
    }

    /** 获取用户信息 */
    public User getUser() {
	// While the cache is null each call deserializes again, so a missing record costs a preference
	// read every time.
	if (U.isNull(mUser)) {
	    mUser = AppUtils.getPreferenceObject(User.class);
	}
	return mUser;
    }

    public void setUser(User user) {
	// Null clears both the cache and the stored JSON, which removePreference sets to "".
	if (U.notNull(user)) {
	    mUser = user;
	    AppUtils.setPreference(User.class, user);
	} else {
	    mUser = null;
	    AppUtils.removePreference(User.class);
	}
    }

    public void setCrash(String crash) {
	getHelper().putString(KEY_CRASH, crash);
    }

    /** 获取保存的崩溃异常,读取后即清除,只能用一次 */
    public String getCrash() {
	// Read-once: the stored text is cleared immediately, so a second call returns "" until
	// setCrash runs again.
	String crash = getHelper().getString(KEY_CRASH, "");
	getHelper().putString(KEY_CRASH, "");
	return crash;
    }

    /** 获取渠道 */
    public String getChannel() {
	// Order: cached field, stored value, then the channel entry in the manifest meta-data, which
	// is stored so later launches skip the package lookup. If the lookup fails, the value read
	// from preferences is returned.
	if (U.isNull(mChannel)) {
	    mChannel = getHelper().getString(KEY_CHANNEL, "");
	    if (U.isNull(mChannel)) {
		ApplicationInfo appInfo = null;
		try {
		    appInfo = APP.getContext().getPackageManager()
			    .getApplicationInfo(APP.getContext().getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		    L.e(e);
		}
		if (U.notNull(appInfo)) {
		    mChannel = appInfo.metaData.get("UMENG_CHANNEL").toString();
		    getHelper().putString(KEY_CHANNEL, mChannel);
		}
	    }
	}
	return mChannel;
    }

    /// 获得设备uuid
    public String getDeviceToken() {
	// Order: cached field, stored value, the device id from UTDevice, then a random UUID. The
	// chosen value is stored, so the id stays fixed across launches once written.
	if (U.isNull(mDeviceToken)) {
	    mDeviceToken = getHelper().getString(KEY_DEVICE_TOKEN, "");
	    if (U.isNull(mDeviceToken)) {
		mDeviceToken = UTDevice.getUtdid(APP.getContext());
		if (U.isNull(mDeviceToken)) {
		    mDeviceToken = UUID.randomUUID().toString();
		}
		getHelper().putString(KEY_DEVICE_TOKEN, mDeviceToken);
	    }
	}
	return mDeviceToken;
    }

    /// 获得登录的类型
    public int getUserType() {
	// Reads 0 when never set.
	return getHelper().getInt(KEY_USER_TPYE, 0);
    }

    /// 0 为买家, 1 为卖家
    public void setUserType(int type) {
	getHelper().putInt(KEY_USER_TPYE, type);
    }

    /** 第一次启动 */
    public boolean getFirstStart() {
	// True until setFirstStart writes 1; T.isFirstStart combines both calls.
	return getHelper().getInt(KEY_FIRST_START, 0) == 0;
    }

    /** 标记系统已启动过 */
    public void setFirstStart() {
	getHelper().putInt(KEY_FIRST_START, 1);
    }

    /// 设备当前的sessionToken
    public String getSessionToken() {
	// T.isLogin and T.isMyself read this, so clearing the token logs the user out.
	if (U.isNull(mSessionToken)) {
	    mSessionToken = getHelper().getString(KEY_SESSION_TOKEN, "");
	}
	return mSessionToken;
    }

    public void setSessionToken(String token) {
	mSessionToken = token;
	// Null is stored as "", while the field itself keeps the null, so the next getter call reloads
	// the stored "".
	if (U.notNull(token)) {
	    getHelper().putString(KEY_SESSION_TOKEN, token);
	} else {
	    getHelper().putString(KEY_SESSION_TOKEN, "");
	}
    }

    /// 设备当前的pushToken
    public String getPushToken() {
	if (U.isNull(mPushToken)) {
	    mPushToken = getHelper().getString(KEY_PUSH_TOKEN, "");
	}
	return mPushToken;
    }

    public void setPushToken(String token) {
	mPushToken = token;
	if (U.notNull(token)) {
	    getHelper().putString(KEY_PUSH_TOKEN, token);
	} else {
	    getHelper().putString(KEY_PUSH_TOKEN, "");
	}
    }

    /// 开关缓存
    private ConcurrentHashMap<String, Boolean> getMap() {
	if (U.isNull(mSwitchMap)) {
	    mSwitchMap = new ConcurrentHashMap<String, Boolean>();
	}
	return mSwitchMap;
    }

    public boolean getSwitch(String key) {
	// Unknown keys read as false.
	return getMap().containsKey(key) ? getMap().get(key) : false;
    }

    public void setSwitch(String key, boolean value) {
	getMap().put(key, value);
    }

    /**
     * Merges into existing switches; keys absent from map keep their values.
     */
    public void setSwitch(HashMap<String, Boolean> map) {
	if (U.notNull(map)) {
	    getMap().putAll(map);
	}
    }

    public int getVersionCode() {
	// One PackageInfo lookup fills both version fields, so this also caches the version name.
	if (U.isNull(mVersionCode)) {
	    PackageInfo info = null;
	    try {
		info = APP.getContext().getPackageManager().getPackageInfo(APP.getContext().getPackageName(), 0);
	    } catch (PackageManager.NameNotFoundException e) {
		L.e(e);
	    }
	    if (U.notNull(info)) {
		mVersionName = info.versionName;
		mVersionCode = info.versionCode;
	    }
	}
	return mVersionCode;
    }

    public String getVersionName() {
	// Also caches the version code from the same lookup.
	if (U.isNull(mVersionName)) {
	    PackageInfo info = null;
	    try {
		info = APP.getContext().getPackageManager().getPackageInfo(APP.getContext().getPackageName(), 0);
	    } catch (PackageManager.NameNotFoundException e) {
		L.e(e);
	    }
	    if (U.notNull(info)) {
		mVersionName = info.versionName;
		mVersionCode = info.versionCode;
	    }
	}
	return mVersionName;
    }

    public long getServerTime() {
	// For example, an offset of 5000 returns local time plus 5 s.
	return System.currentTimeMillis() + mServerTimeOffset;
    }

    public void setServerTime(long serverTime) {
	// Non-positive values keep the old offset; e.g. a server time of 1000500 against a local
	// 1000000 gives an offset of 500.
	if (serverTime > 0) {
	    Pref.mServerTimeOffset = serverTime - System.currentTimeMillis();
	}
    }

    /**
     * Only the helper, channel and switches reset; tokens, user, device id and version stay
     * cached.
     */
    void destroy() {
	mChannel = null;
	mHelper = null;
	mSwitchMap = null;
    }

}
