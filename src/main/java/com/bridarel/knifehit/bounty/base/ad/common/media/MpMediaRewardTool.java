/*
 * Drives MoPub rewarded videos for several entrances. The constructor initializes the SDK, and
 * onInitializationFinished loads the video for the constructor's ad id. Entrances map to unit ids
 * through UnityTool.getRewardId, and callbacks map ids back with getRewardEntranceFromId. showAd
 * plays a cached video or reports a close with no reward. rewardCount is reset in showAd, set when
 * a video completes, and read when it closes, so the close listener learns whether a reward was
 * earned. Because MoPubRewardedVideos holds one global listener, this object registers itself
 * again before each load and show.
 */
package com.bridarel.knifehit.bounty.base.ad.common.media;

import android.app.Activity;

import com.bridarel.knifehit.bounty.base.ad.common.ADUtil;
import com.bridarel.knifehit.bounty.base.ad.common.adListener.AdLoadedListener;
import com.bridarel.knifehit.bounty.base.ad.common.adListener.RewardAdCloseListener;
import com.bridarel.knifehit.bounty.base.stat.StatisticsManager;
import com.bridarel.knifehit.bounty.base.unity.UnityTool;
import com.bridarel.knifehit.bounty.base.util.LogUtil;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

public class MpMediaRewardTool implements SdkInitializationListener, MoPubRewardedVideoListener {
    private RewardAdCloseListener mListener;
    private AdLoadedListener mLoadListener;
    private MoPubInterstitial mInterstitial;
    private Activity activity;
    private String adId;
    /**
     * Holds the amount from the last completion. It is read only in onRewardedVideoClosed, which
     * turns any positive value into reward flag 1.
     */
    private int rewardCount = 0;//当前观看广告获得的奖励个数

    private int failRetryTime = 0;
    private final int maxRetryTime = 1;

    private String mEntrance;
    /**
     * 激励视频
     */
    public MpMediaRewardTool(Activity activity, String adId, String entrance, AdLoadedListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.mEntrance = entrance;
        mLoadListener = listener;
        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(adId);
        configBuilder.withLogLevel(MoPubLog.LogLevel.INFO);
        // Initialize the MoPub SDK.
        MoPub.initializeSdk(activity, configBuilder.build(), this);
        LogUtil.e("mopub_reward", "initializeSdk: MpMediaRewardTool " + entrance + " MOBPUB_MEDIA_REWARD");
    }

    @Override
    public void onInitializationFinished() {
        // The first load uses the constructor's ad id. Later loads resolve ids from entrances.
        MoPubRewardedVideos.loadRewardedVideo(adId);
        MoPubRewardedVideos.setRewardedVideoListener(this);
        StatisticsManager.setStatWithInfo("ad_request", mEntrance, null, "mobpub_media_reward");
        LogUtil.e("mopub_reward", "onInitializationFinished: AD_REQUEST " + mEntrance + " MOBPUB_MEDIA_REWARD");
    }

    /**
     * 播放视频
     *
     * @param entrance
     * @param skip
     * @param listener
     */
    public void showAd(String entrance, boolean skip, RewardAdCloseListener listener) {
        // Claims the global rewarded-video listener in case another object registered after this
        // one.
        MoPubRewardedVideos.setRewardedVideoListener(this);
        LogUtil.e("mopub_reward", "showAd:" + entrance + " MpMediaRewardTool:" + toString());
        mListener = listener;
        rewardCount = 0;
        // A skipped show reports adClose(false, 0) and still requests a load, so a video can be
        // cached for the next call.
        if (skip && mListener != null) {
            mListener.adClose(false, 0);
            loadAd(entrance);
            return;
        }

        String rewardId = UnityTool.getRewardId(entrance);
        if (MoPubRewardedVideos.hasRewardedVideo(rewardId)) {
            LogUtil.e("mopub_reward", "showAd:" + entrance + " id:" + rewardId);
            MoPubRewardedVideos.showRewardedVideo(rewardId);
            // The video is shown regardless. Only the statistics event depends on the ADUtil
            // check, and it is tagged with the constructor's entrance rather than the argument.
            if (ADUtil.isNotFastShowAdDoubleClick(entrance)) {
                StatisticsManager.setStatWithInfo("ad_show", mEntrance, null, "mobpub_media_reward");
            }
        } else {
            LogUtil.e("mopub_reward", "showAd:" + entrance + " adClose");
            if (mListener != null) {
                mListener.adClose(false, 0);
                loadAd(entrance);
            }
        }
    }


    /**
     * Clears only the close listener. The load listener stays set, and MoPub is told the activity
     * is being destroyed.
     */
    public void destroy() {
        mListener = null;
        MoPub.onDestroy(activity);
    }

    @Override
    public void onRewardedVideoLoadSuccess(String id) {
        String entrance = UnityTool.getRewardEntranceFromId(id);
        LogUtil.e("mopub_reward", "onRewardedVideoLoadSuccess:" + entrance + " adUnitId:" + id);
        StatisticsManager.setStatWithInfo("ad_loaded", entrance, null, "mobpub_media_reward");

        failRetryTime = 0;
        if (mLoadListener != null) {
            mLoadListener.adLoaded(entrance, true);
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(String id, MoPubErrorCode errorCode) {
        String entrance = UnityTool.getRewardEntranceFromId(id);
        LogUtil.e("mopub_reward", "onRewardedVideoLoadFailure " + entrance + " errorCode:" + errorCode.toString());
        StatisticsManager.setStatWithInfo("ad_failed", entrance, null, "mobpub_media_reward");
        // Unlike a success, a failure leaves failRetryTime untouched and issues no retry.
        if (mLoadListener != null) {
            mLoadListener.adLoaded(entrance, false);
        }
    }

    @Override
    public void onRewardedVideoStarted(String id) {
        String entrance = UnityTool.getRewardEntranceFromId(id);
        LogUtil.e("mopub_reward", "onRewardedVideoStarted " + entrance + " adUnitId:" + id);
        StatisticsManager.setStatWithInfo("ad_start", entrance, null, "mobpub_media_reward");
    }

    @Override
    public void onRewardedVideoPlaybackError(String id, MoPubErrorCode errorCode) {
        String entrance = UnityTool.getRewardEntranceFromId(id);
        LogUtil.e("mopub_reward", "onRewardedVideoPlaybackError" + entrance);
        StatisticsManager.setStatWithInfo("ad_error", entrance, null, "mobpub_media_reward");
        // Reports true with reward 0: the video was presented but earned nothing. It then reloads
        // for that entrance.
        if (mListener != null) {
            mListener.adClose(true, 0);
            rewardCount = 0;
        }
        //重新加载
        loadAd(entrance);
    }

    @Override
    public void onRewardedVideoClicked(String id) {
        String entrance = UnityTool.getRewardEntranceFromId(id);
        LogUtil.e("mopub_reward", "onRewardedVideoClicked" + entrance);
        StatisticsManager.setStatWithInfo("ad_click", entrance, null, "mobpub_media_reward");
    }

    @Override
    public void onRewardedVideoClosed(String id) {
        String entrance = UnityTool.getRewardEntranceFromId(id);
        // When the ADUtil check returns false, the listener is not told of the close and the stat
        // is skipped, but the reload below still runs. Example: rewardCount 5 gives adClose(true,
        // 1) and a reset to 0; rewardCount 0 gives adClose(true, 0).
        if (ADUtil.isNotFastCloseAdDoubleClick(entrance)) {
            StatisticsManager.setStatWithInfo("ad_close", entrance, null, "mobpub_media_reward");
            LogUtil.e("mopub_reward", "onRewardedVideoClosed " + entrance);
            if (mListener != null) {
                if (rewardCount > 0) {
                    mListener.adClose(true, 1);
                    rewardCount = 0;
                } else {
                    mListener.adClose(true, 0);
                }

            }
        }
        //重新加载
        loadAd(entrance);
    }

    /**
     * Does nothing before the SDK reports initialization. It also skips the request when a video
     * is already cached for that id, so repeated calls do not start duplicate loads.
     */
    public void loadAd(String entrance) {
        LogUtil.e("mopub_reward", "loadAd entrance:" + entrance);
        if (MoPub.isSdkInitialized()) {
            String reward_id = UnityTool.getRewardId(entrance);
            LogUtil.e("mopub_reward", "loadAd entrance:" + entrance + " id:" + reward_id);
            if (!MoPubRewardedVideos.hasRewardedVideo(reward_id)) {
                MoPubRewardedVideos.loadRewardedVideo(reward_id);
                MoPubRewardedVideos.setRewardedVideoListener(this);
                if (ADUtil.isNotFastRequestAdDoubleClick(entrance)) {
                    StatisticsManager.setStatWithInfo("ad_request", entrance, null, "mobpub_media_reward");
                }
                LogUtil.e("mopub_reward", "AD_REQUEST loadAd entrance:" + entrance + " id:" + reward_id);
            }
        }
    }


    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        // Only the first id in the set names the entrance. The stat records rewardCount as it
        // stood before this completion updated it.
        if (adUnitIds != null && adUnitIds.toArray().length > 0) {
            String entrance = UnityTool.getRewardEntranceFromId(adUnitIds.toArray()[0].toString());
            LogUtil.e("mopub_reward", "onRewardedVideoCompleted: " + entrance + " reward:" + reward.getAmount());
            StatisticsManager.setStatWithInfo("ad_complete", entrance, "" + rewardCount, "mobpub_media_reward");
        }
        // Only positive amounts make the later close report a reward. Zero or negative amounts
        // leave rewardCount non-positive, so the close reports 0.
        rewardCount = reward.getAmount();
        if (rewardCount <= 1 && rewardCount > 0) {
            rewardCount = 1;
        }
    }
}
