/* Stand-in for the Firebase Instance ID SDK (not available here): only what this app calls. */
package com.google.firebase.iid;

/** The push token of this app instance. */
public interface InstanceIdResult {
    String getToken();
}
