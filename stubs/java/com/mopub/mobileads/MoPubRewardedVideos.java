/* Stand-in for the MoPub ads SDK (not available here): only what this app calls. */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide rewarded videos keyed by ad unit id. Loads always fill; a shown video is watched
 * to the end and pays a reward of 1. Callbacks go to the listener set when they run.
 */
public class MoPubRewardedVideos {
    private static final String TAG = "MoPubRewardedVideos";
    private static final Set<String> sAvailable = new HashSet<>();
    private static MoPubRewardedVideoListener sListener;

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    /** On the main looper: the video for adUnitId becomes available and LoadSuccess is called. */
    public static void loadRewardedVideo(final String adUnitId) {
        // No SDK initialization is checked and a load never fails, so onRewardedVideoLoadFailure
        // is never called here, whereas MoPub's SDK must be initialized first and reports no-fill
        // through that callback.
        Log.i(TAG, "loadRewardedVideo " + adUnitId);
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (sAvailable) {
                    sAvailable.add(adUnitId);
                }
                if (sListener != null) {
                    sListener.onRewardedVideoLoadSuccess(adUnitId);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        synchronized (sAvailable) {
            return sAvailable.contains(adUnitId);
        }
    }

    /** Uses up the available video and posts Started, Completed (reward 1), then Closed. */
    public static void showRewardedVideo(final String adUnitId) {
        synchronized (sAvailable) {
            if (!sAvailable.remove(adUnitId)) {
                Log.i(TAG, "showRewardedVideo " + adUnitId + ": none available");
                return;
            }
        }
        Log.i(TAG, "showRewardedVideo " + adUnitId);
        post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onRewardedVideoStarted(adUnitId);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    Set<String> ids = new HashSet<>(Collections.singleton(adUnitId));
                    sListener.onRewardedVideoCompleted(ids, new MoPubReward(1));
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onRewardedVideoClosed(adUnitId);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
