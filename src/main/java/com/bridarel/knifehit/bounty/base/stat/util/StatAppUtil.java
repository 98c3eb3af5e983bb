/*
 * Collects device and app attributes. These are country codes, days since first open, process
 * name, the channel from manifest meta-data, version code and name, and the Android ID.
 * getInstallDays relies on getAppFirstInstallTime, which stores the time of its first call in
 * SharedPreferences under "key_first_open_time" and reads it back on every later call. Lookup
 * failures return fallback values such as the locale country, "200", 0 or an empty string instead
 * of throwing.
 */
package com.bridarel.knifehit.bounty.base.stat.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StatAppUtil {

    public static String getCountry() {
        // Lowercased country of the default locale, for example "US" becomes "us". The result is
        // empty when the locale has no country.
        return Locale.getDefault().getCountry().toLowerCase();
    }

    public static String getSimCountry(Context context) {
        String simCountry = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here leaves simCountry empty, which triggers the locale fallback
            // below.
            simCountry = telephonyManager.getSimCountryIso();
        } catch (Exception e) {}
        String countryCode = simCountry;
        // A null, empty or whitespace-only value falls back to the locale country.
        if (countryCode == null || (countryCode != null && countryCode.trim().equals(""))) {
            countryCode = getCountry();
        } else {
            // For a comma-separated value, the first non-blank entry of the first two wins,
            // otherwise the locale country is used. For example, "br,ar" gives "br" and " ,jp"
            // gives "jp".
            if (countryCode.contains(",")) {
                String[] countries = simCountry.split(",");
                if (countries != null && countries.length > 1) {
                    String network = countries[0];
                    String sim = countries[1];
                    if (network != null && !network.trim().equals("")) {
                        countryCode = network;
                    } else if (sim != null && !sim.trim().equals("")) {
                        countryCode = sim;
                    } else {
                        countryCode = getCountry();
                    }
                }
            }

        }
        return countryCode;
    }

    public static int getInstallDays() {
        long now = System.currentTimeMillis();
        long activateTime = getAppFirstInstallTime();
        // Whole days elapsed plus one, so the first-open day is day 1. For example, 36 hours after
        // first open gives 129,600,000 / 86,400,000 = 1, plus 1 = 2.
        return (int) ((now - activateTime) / (1000 * 60 * 60 * 24)) + 1;
    }



    /**
     * Overwritten on every getAppFirstInstallTime call; it holds the last value read, not a cache.
     */
    private static long sAppInstallTime;

    public static long getAppFirstInstallTime() {
        // -1 marks a missing entry. The first call that finds none stores the current time, so the
        // value is the first call time, not the package install time.
        sAppInstallTime = SharedPreferencesDataManager.getInstance().getLong("key_first_open_time", -1);
        if (sAppInstallTime < 0) {
            sAppInstallTime = System.currentTimeMillis();
            SharedPreferencesDataManager.getInstance().putLong("key_first_open_time",
                    sAppInstallTime);
        }
        return sAppInstallTime;
    }

    public static String getProcessName(Context cxt) {
        List<ActivityManager.RunningAppProcessInfo> runningApps = null;
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        runningApps = am.getRunningAppProcesses();
        // A null process list returns null. Entries with a null name are skipped below.
        if (runningApps == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid && procInfo.processName != null) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static String getAppChannel(Context context) {
        // Looks up the meta-data key "Channel" and returns "200" when it is absent or the lookup
        // fails.
        return getAppChannel(context, "Channel", "200");
    }

    public static String getAppChannel(Context context, String channelMetaName, String defaultValue) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {

                String name;
                // Scans the keys for an exact match. The value goes through toString, so numeric
                // meta-data such as 200 is returned as "200".
                Set<String> keys = appInfo.metaData.keySet();
                for (String key : keys) {
                    name = key;
                    if (name.equals(channelMetaName)) {
                        return appInfo
                                .metaData.get(name).toString();
                    }

                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // Stays an empty string when the package lookup fails.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }


    public static String getAndroidId(Context context) {
        String deviceId = null;
        // A null context returns null without touching Settings.
        if (context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

}
