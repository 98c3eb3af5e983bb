/* Stand-in for the AppLovin ads SDK (not available here): only what this app calls. */
package com.applovin.sdk;

/** SDK settings; the app reads nothing from it. */
public class AppLovinSdkSettings {
}
