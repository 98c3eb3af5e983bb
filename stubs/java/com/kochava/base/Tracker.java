/* Stand-in for the Kochava attribution SDK (tracker v3, not available here): only what this app calls. */
package com.kochava.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

/**
 * Process-wide tracker. It never talks to a server: attribution arrives only through
 * handAttribution(String), which plays Kochava's side in tests and examples.
 */
public class Tracker {
    private static final String TAG = "KochavaTracker";
    private static final String VERSION = "3.0.0-standin";

    private static Configuration sConfiguration;
    private static String sDeviceId;

    private Tracker() {
    }

    /** Keeps the configuration; the device id is derived from its context. */
    public static synchronized void configure(Configuration configuration) {
        sConfiguration = configuration;
        sDeviceId = null;
        Log.i(TAG, "configure appGuid=" + (configuration == null ? null : configuration.appGuid)
                + " logLevel=" + (configuration == null ? 0 : configuration.logLevel));
    }

    /** "KA" + ANDROID_ID of the configured context (a per-process UUID if that is unset); null before configure. */
    public static synchronized String getDeviceId() {
        if (sConfiguration == null || sConfiguration.context == null) {
            return null;
        }
        if (sDeviceId == null) {
            String androidId = Settings.Secure.getString(
                    sConfiguration.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null || androidId.isEmpty()) {
                androidId = FallbackId.VALUE;
            }
            sDeviceId = "KA" + androidId;
        }
        return sDeviceId;
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Plays Kochava's side: posts the configured listener's onAttributionUpdated(attribution)
     * on the main looper. Does nothing (but log) when no listener is configured.
     */
    public static void handAttribution(final String attribution) {
        final AttributionUpdateListener listener;
        synchronized (Tracker.class) {
            listener = sConfiguration == null ? null : sConfiguration.attributionListener;
        }
        if (listener == null) {
            Log.w(TAG, "handAttribution: no AttributionUpdateListener configured");
            return;
        }
        Log.i(TAG, "handAttribution " + attribution);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAttributionUpdated(attribution);
            }
        });
    }

    /** Made once per process, used when the device has no ANDROID_ID. */
    private static final class FallbackId {
        static final String VALUE = UUID.randomUUID().toString().replace("-", "");
    }

    /** Chained settings for configure(). */
    public static class Configuration {
        private final Context context;
        private String appGuid;
        private AttributionUpdateListener attributionListener;
        private int logLevel;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            this.attributionListener = listener;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }
}
