/* Stand-in for the MoPub ads SDK (not available here): only what this app calls. */
package com.mopub.mobileads;

/** Reasons passed to the failure callbacks (only toString() is used by the app). */
public enum MoPubErrorCode {
    NO_FILL, NETWORK_TIMEOUT, INTERNAL_ERROR, VIDEO_PLAYBACK_ERROR
}
