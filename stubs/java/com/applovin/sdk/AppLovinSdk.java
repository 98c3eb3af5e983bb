/* Stand-in for the AppLovin ads SDK (not available here): only what this app calls. */
package com.applovin.sdk;

import android.content.Context;

/** One SDK object per process. */
public class AppLovinSdk {
    private static AppLovinSdk sInstance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }
}
