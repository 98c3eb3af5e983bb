/* Stand-in for the MoPub ads SDK (not available here): only what this app calls. */
package com.mopub.common;

/** Told (on the main looper) when MoPub.initializeSdk has finished. */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
