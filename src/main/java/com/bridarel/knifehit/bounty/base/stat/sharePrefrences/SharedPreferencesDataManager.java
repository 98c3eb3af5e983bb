/*
 * Key-value store over one private SharedPreferences file. Every call looks the file up again
 * through KnifeApp's context, so it works only after KnifeApp.onCreate has run. Writes use apply,
 * which returns at once and writes to disk in the background. The version helpers are built on the
 * int accessors.
 */
package com.bridarel.knifehit.bounty.base.stat.sharePrefrences;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridarel.knifehit.bounty.KnifeApp;
import com.bridarel.knifehit.bounty.base.stat.util.StatAppUtil;

/**
 * 应用的本地数据（SharedPreferences）
 */
public class SharedPreferencesDataManager {

    private static final String PREFS_NAME = "knife_hit_data";
    private static final String KEY_FIRST_VERSION_CODE = "key_first_version_code";

    private static SharedPreferencesDataManager mInstance;

    public static synchronized SharedPreferencesDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPreferencesDataManager();
        }
        return mInstance;
    }

    private SharedPreferences prefs() {
        return KnifeApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * 第一次运行时的版本号（之后不变）
     */
    public int getKeyFirstVersionCode() {
        // -1 means nothing has been stored yet, because real version codes are never negative. The
        // first call records the current version, and later calls return that stored value.
        int first = getInt(KEY_FIRST_VERSION_CODE, -1);
        if (first < 0) {
            first = StatAppUtil.getVersionCode(KnifeApp.getAppContext());
            putInt(KEY_FIRST_VERSION_CODE, first);
        }
        return first;
    }

    /**
     * 从旧版本升级上来的用户
     */
    public boolean isUpdateUser() {
        // Example: if the first run stored 5 and the app is now at 7, then 5 < 7 gives true; on a
        // fresh install both values are the current version, so it gives false. Calling this also
        // stores the first version if none exists yet.
        return getKeyFirstVersionCode() < StatAppUtil.getVersionCode(KnifeApp.getAppContext());
    }
}
