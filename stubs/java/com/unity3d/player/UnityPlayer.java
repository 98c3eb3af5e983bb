/* Stand-in for the Unity engine's Android player (not available here): only what this app calls. */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** There is no game here: messages to it are logged and kept as "gameObject.method(arg)". */
public class UnityPlayer {
    private static final String TAG = "UnityPlayer";
    private static final List<String> sSentMessages = new ArrayList<>();

    /**
     * Unity's own UnityPlayer is a view constructed from a Context; this one cannot be
     * instantiated.
     */
    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String message = gameObject + "." + method + "(" + arg + ")";
        Log.i(TAG, "UnitySendMessage " + message);
        synchronized (sSentMessages) {
            sSentMessages.add(message);
        }
    }

    /** Every message sent so far, oldest first, e.g. "Messenger.AddMoney(0.5)". */
    public static List<String> getSentMessages() {
        synchronized (sSentMessages) {
            return new ArrayList<>(sSentMessages);
        }
    }
}
