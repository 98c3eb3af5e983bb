/* Stand-in for the MoPub ads SDK (not available here): only what this app calls. */
package com.mopub.common.logging;

/** Holds the log level enum used by SdkConfiguration.Builder.withLogLevel. */
public class MoPubLog {
    private MoPubLog() {
    }

    public enum LogLevel {
        NONE, INFO, DEBUG
    }
}
