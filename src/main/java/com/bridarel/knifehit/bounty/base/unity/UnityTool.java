/*
 * Ad entry points called from the Unity side. Interstitials are kept per entrance: the first
 * readiness check creates a MopubADMediaTool for that entrance and answers false, and later checks
 * ask that tool. Rewarded video uses one shared MpMediaRewardTool, built with the ad unit of
 * whichever entrance asks first, and readiness is checked per ad unit through MoPubRewardedVideos.
 * isBonusShow forwards the server's bonus switch.
 */
package com.bridarel.knifehit.bounty.base.unity;

import android.app.Activity;

import com.bridarel.knifehit.bounty.base.ad.common.adListener.AdCloseListener;
import com.bridarel.knifehit.bounty.base.ad.common.adListener.AdLoadedListener;
import com.bridarel.knifehit.bounty.base.ad.common.adListener.RewardAdCloseListener;
import com.bridarel.knifehit.bounty.base.ad.common.media.MopubADMediaTool;
import com.bridarel.knifehit.bounty.base.ad.common.media.MpMediaRewardTool;
import com.bridarel.knifehit.bounty.base.netConfig.ShotManager;
import com.bridarel.knifehit.bounty.base.stat.TagConst;
import com.bridarel.knifehit.bounty.base.util.LogUtil;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.HashMap;
import java.util.Map;

/**
 * Unity 调用的广告入口：每个插屏入口一个 MopubADMediaTool，激励视频共用一个 MpMediaRewardTool
 */
public class UnityTool {

    /**
     * These maps link each entrance to its ad unit; an entrance not listed here gives a null ad
     * unit id to the tools.
     */
    private static final HashMap<String, String> INTER_IDS = new HashMap<>();
    private static final HashMap<String, String> REWARD_IDS = new HashMap<>();

    static {
        INTER_IDS.put("inter_type_lucky_wheel", "YOUR_MOPUB_INTER_LUCKY_WHEEL_AD_UNIT_ID");
        REWARD_IDS.put("reward_type_lucky_wheel", "YOUR_MOPUB_REWARD_LUCKY_WHEEL_AD_UNIT_ID");
    }

    private static final HashMap<String, MopubADMediaTool> sInterTools = new HashMap<>();
    private static MpMediaRewardTool sRewardTool;

    private static final AdLoadedListener sLoadedListener = new AdLoadedListener() {
        @Override
        public void adLoaded(String entrance, boolean success) {
            LogUtil.d(TagConst.MOPUB_INTER, "adLoaded " + entrance + " " + success);
        }
    };

    public static boolean isBonusShow() {
        return ShotManager.getInstance().getBonusShow();
    }

    /**
     * 第一次调用时开始加载，之后返回是否已加载好
     */
    public static boolean isInterReady(Activity activity, boolean isFailAd, String entrance) {
        MopubADMediaTool tool = sInterTools.get(entrance);
        if (tool == null) {
            // Creating the tool is what starts loading, so the first call always returns false,
            // however fast the ad would load.
            sInterTools.put(entrance, new MopubADMediaTool(activity, INTER_IDS.get(entrance), entrance, sLoadedListener));
            return false;
        }
        return tool.isReady();
    }

    public static void showInterAD(Activity activity, String entrance, boolean isFailAd, AdCloseListener listener) {
        MopubADMediaTool tool = sInterTools.get(entrance);
        if (tool == null) {
            // Starts loading for next time, then reports an unfinished close at once so the
            // caller's flow continues without an ad.
            isInterReady(activity, isFailAd, entrance);
            if (listener != null) {
                listener.adClose(false);
            }
            return;
        }
        tool.showAd(isFailAd, listener);
    }

    public static boolean isRewardReady(Activity activity, boolean isFailAd, String entrance) {
        if (sRewardTool == null) {
            sRewardTool = new MpMediaRewardTool(activity, getRewardId(entrance), entrance, sLoadedListener);
            return false;
        }
        // Checked against the requesting entrance's ad unit, not the one the shared tool was built
        // with. If no video is available, a load for that entrance starts and false is returned.
        if (MoPubRewardedVideos.hasRewardedVideo(getRewardId(entrance))) {
            return true;
        }
        sRewardTool.loadAd(entrance);
        return false;
    }

    public static void showRewardAD(Activity activity, String entrance, boolean skip, RewardAdCloseListener listener) {
        if (sRewardTool == null) {
            // After this the tool exists, but its ad may not be loaded yet; showAd is called
            // either way.
            isRewardReady(activity, skip, entrance);
        }
        sRewardTool.showAd(entrance, skip, listener);
    }

    public static String getRewardId(String entrance) {
        return REWARD_IDS.get(entrance);
    }

    public static String getRewardEntranceFromId(String adUnitId) {
        // Reverse lookup by value with a linear scan; returns null when no entrance uses that ad
        // unit.
        for (Map.Entry<String, String> entry : REWARD_IDS.entrySet()) {
            if (entry.getValue().equals(adUnitId)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
