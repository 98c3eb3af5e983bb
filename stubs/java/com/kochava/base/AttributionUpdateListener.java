/* Stand-in for the Kochava attribution SDK (tracker v3, not available here): only what this app calls. */
package com.kochava.base;

/**
 * Told (on the main looper) when the SDK gets the install attribution, as a JSON string.
 * Top-level type, because KochavaUtil imports com.kochava.base.AttributionUpdateListener.
 */
public interface AttributionUpdateListener {
    void onAttributionUpdated(String attribution);
}
