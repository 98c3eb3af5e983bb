/* Stand-in for the Firebase Instance ID SDK (not available here): only what this app calls. */
package com.google.firebase.iid;

/** The instance id and push token of this app instance. */
public interface InstanceIdResult {
    String getId();

    String getToken();
}
