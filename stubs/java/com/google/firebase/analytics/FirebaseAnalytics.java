/* Stand-in for the Firebase Analytics SDK (not available here): only what this app calls. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide analytics client. Nothing is uploaded: events and user properties are logged, and
 * events kept in memory, readable through getLoggedEvents() and getLoggedParams().
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private final List<String> eventNames = new ArrayList<>();
    private final List<Bundle> eventParams = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void setUserProperty(String name, String value) {
        Log.d(TAG, "setUserProperty " + name + "=" + value);
    }

    /** Records the event (a copy of params) and logs it. */
    public synchronized void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        Log.d(TAG, "logEvent " + name + " " + copy);
        eventNames.add(name);
        eventParams.add(copy);
    }

    /** Names of all events logged so far, oldest first. */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(eventNames);
    }

    /** The params of each event, in the same order as getLoggedEvents(). */
    public synchronized List<Bundle> getLoggedParams() {
        return new ArrayList<>(eventParams);
    }
}
