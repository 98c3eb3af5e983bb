/* Stand-in for the Google Play services Tasks API (not available here): only what this app calls. */
package com.google.android.gms.tasks;

/** Called (on the main looper) when a Task completes. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
