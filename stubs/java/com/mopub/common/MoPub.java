/* Stand-in for the MoPub ads SDK (not available here): only what this app calls. */
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** SDK entry point. Initialization is process-wide and always succeeds. */
public class MoPub {
    private static final String TAG = "MoPub";
    private static volatile boolean sInitialized;

    private MoPub() {
    }

    /** Marks the SDK initialized, then posts listener.onInitializationFinished() on the main looper. */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk adUnitId=" + (configuration == null ? null : configuration.getAdUnitId()));
        sInitialized = true;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitializationFinished();
                }
            });
        }
    }

    public static boolean isSdkInitialized() {
        return sInitialized;
    }

    /** Lifecycle hook; nothing to release here. */
    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity);
    }
}
