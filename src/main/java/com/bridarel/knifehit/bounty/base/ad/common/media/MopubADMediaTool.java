/*
 * Wraps a MoPub interstitial ad for one entrance label. Each constructor starts MoPub SDK
 * initialization with the ad id. The SDK then calls onInitializationFinished, which calls loadAd
 * to create the interstitial if needed and start a load. Load results go to the optional
 * AdLoadedListener. showAd either plays a ready ad or reports an immediate close with false, and a
 * dismissal reports true and preloads the next ad. Every request, load, failure, show, click and
 * close is also recorded through StatisticsManager, tagged with the entrance.
 */
package com.bridarel.knifehit.bounty.base.ad.common.media;

import android.app.Activity;

import com.bridarel.knifehit.bounty.base.ad.common.adListener.AdCloseListener;
import com.bridarel.knifehit.bounty.base.ad.common.adListener.AdLoadedListener;
import com.bridarel.knifehit.bounty.base.stat.StatisticsManager;
import com.bridarel.knifehit.bounty.base.util.LogUtil;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MopubADMediaTool implements SdkInitializationListener, MoPubInterstitial.InterstitialAdListener{
    private AdCloseListener mListener;
    private AdLoadedListener mLoadListener;

    private Activity activity;

    private String mEntrance;
    private MoPubInterstitial mInterstitial;
    private String adId; //广告ID


    /**
     * Counts consecutive load failures and is reset on success. Because maxRetryTime is 0, the
     * first failure gives 1 > 0, so the load listener gets false and no retry load is issued.
     */
    private int failRetryTime = 0;
    private final int maxRetryTime = 0;

    /**
     * Sets only the close listener; with no load listener, load results are just logged and
     * counted.
     */
    public MopubADMediaTool(Activity activity, String adId, AdCloseListener listener, String entrance) {
        this.activity = activity;
        this.adId = adId;
        this.mListener = listener;
        this.mEntrance = entrance;
        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(adId);
        configBuilder.withLogLevel(MoPubLog.LogLevel.INFO);
        MoPub.initializeSdk(activity, configBuilder.build(), this);
    }

    /**
     * Sets neither listener; showAd supplies the close listener later.
     */
    public MopubADMediaTool(Activity activity, String adId, String entrance) {
        this.activity = activity;
        this.adId = adId;
        this.mEntrance = entrance;

        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(adId);
        configBuilder.withLogLevel(MoPubLog.LogLevel.INFO);
        MoPub.initializeSdk(activity, configBuilder.build(), this);
    }

    /**
     * Used when the caller needs to hear load success or failure through AdLoadedListener.
     */
    public MopubADMediaTool(Activity activity, String adId, String entrance, AdLoadedListener listener) {
        this.activity = activity;
        this.adId = adId;
        mLoadListener = listener;
        this.mEntrance = entrance;
        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(adId);
        configBuilder.withLogLevel(MoPubLog.LogLevel.INFO);
        // Initialize the MoPub SDK.
        LogUtil.e("mopub_inter", "MopubADMediaTool initializeSdk:" + entrance);
        MoPub.initializeSdk(activity, configBuilder.build(), this);
    }

    private void initInterMPAd(Activity activity, String adId, String entrance) {
        this.activity = activity;
        this.adId = adId;
        this.mEntrance = entrance;

        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(adId);
        configBuilder.withLogLevel(MoPubLog.LogLevel.INFO);
        // Initialize the MoPub SDK.
        MoPub.initializeSdk(activity, configBuilder.build(), this);
    }

    /**
     * MoPub媒介初始化完成
     * 初始化后就可以请求广告
     */
    @Override
    public void onInitializationFinished() {
        LogUtil.e("mopub_inter", "onInitializationFinished: AD_REQUEST " + mEntrance + " MOBPUB_MEDIA_INTER");
        loadAd();
    }


    /**
     * Replaces the stored close listener on every call. When isFailAd is true it reports false
     * without showing, but only if a listener was given; with a null listener it falls through to
     * the ready check. The listener is re-registered first so the dismiss callback reaches this
     * object.
     */
    public void showAd(boolean isFailAd, AdCloseListener listener) {
        LogUtil.e("mopub_inter", "showAd");
        if (mInterstitial != null) {
            mInterstitial.setInterstitialAdListener(this);
        }
        mListener = listener;
        if (isFailAd && mListener != null) {
            mListener.adClose(false);
            return;
        }

        if (mInterstitial != null && mInterstitial.isReady()) {
            mInterstitial.show();
        } else {
            if (mListener != null) {
                mListener.adClose(false);
            }
        }
    }

    /**
     * Releases the interstitial and clears the activity and close listener together, but only when
     * an interstitial exists; otherwise nothing is cleared.
     */
    public void destroy() {
        if (mInterstitial != null) {
            mInterstitial.setInterstitialAdListener(null);
            mInterstitial.destroy();
            mInterstitial = null;
            activity = null;
            mListener = null;
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
        LogUtil.e("mopub_inter", "onInterstitialLoaded: keyword:" + moPubInterstitial.getKeywords() + " mEntrance:" + mEntrance);
        StatisticsManager.setStatWithInfo("ad_loaded", mEntrance, null, "mobpub_media_screen");
        failRetryTime = 0;
        if (mLoadListener != null) {
            mLoadListener.adLoaded(mEntrance, true);
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {
        LogUtil.e("mopub_inter", "onInterstitialFailed:" + errorCode.toString() + " mEntrance:" + mEntrance);
        StatisticsManager.setStatWithInfo("ad_failed", mEntrance, null, "mobpub_media_screen");

        // Example with maxRetryTime 0: failRetryTime goes 0 to 1, 1 > 0, so it resets to 0 and
        // adLoaded(entrance, false) is sent.
        failRetryTime = failRetryTime + 1;
        if (failRetryTime > maxRetryTime) {
            failRetryTime = 0;
            if (mLoadListener != null) {
                mLoadListener.adLoaded(mEntrance, false);
            }
        } else {
            loadAd();
        }

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
        LogUtil.e("mopub_inter", "StatEvent.AD_SHOW onInterstitialShown mEntrance:" + mEntrance);
        StatisticsManager.setStatWithInfo("ad_show", mEntrance, null, "mobpub_media_screen");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
        LogUtil.e("mopub_inter", "onInterstitialClicked mEntrance:" + mEntrance);
        StatisticsManager.setStatWithInfo("ad_click", mEntrance, null, "mobpub_media_screen");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
        LogUtil.e("mopub_inter", "onInterstitialDismissed mEntrance:" + mEntrance);
        // Reports true because an ad was actually displayed, then reloads so the next showAd can
        // find a ready ad.
        if (mListener != null) {
            mListener.adClose(true);
        }
        StatisticsManager.setStatWithInfo("ad_close", mEntrance, null, "mobpub_media_screen");
        loadAd();
    }

    /**
     * Reuses one MoPubInterstitial per instance and creates it lazily from the stored activity and
     * ad id. It can run again after a dismiss on the same object.
     */
    public void loadAd() {
        if (mInterstitial == null) {
            mInterstitial = new MoPubInterstitial(activity, adId);
        }
        mInterstitial.setInterstitialAdListener(this);
        // Call the interstitial's load() method to start loading an interstitial ad.
        mInterstitial.load();
        StatisticsManager.setStatWithInfo("ad_request", mEntrance, null, "mobpub_media_screen");
    }

    public boolean isReady() {
        if (mInterstitial != null && mInterstitial.isReady())
            return true;
        return false;
    }

}
