/*
 * Builds a 50-dp-high MoPub banner view, starts its load, and keeps a loaded flag that the banner
 * callbacks update. Each callback also logs and records a statistics event under the banner tag.
 * initMopubBannerView keeps the view for getMoPubView, records a request event and takes a
 * listener. getMopubBannerView returns a fresh view and stores neither the view nor a listener.
 */
package com.bridarel.knifehit.bounty.base.ad.common.media;

import android.content.Context;

import com.bridarel.knifehit.bounty.base.ad.common.adListener.BannerAdsListener;
import com.bridarel.knifehit.bounty.base.stat.StatisticsManager;
import com.bridarel.knifehit.bounty.base.util.LogUtil;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MpMediaBannerTool implements MoPubView.BannerAdListener {
    private BannerAdsListener mListener;
    /**
     * Set to true on a load and false on a failure. It holds only the latest callback's outcome,
     * which isLoaded reports.
     */
    private boolean isBannerLoaded = false;

    /**
     * The returned view still reports to this object, so isLoaded reflects it, but getMoPubView
     * does not return it.
     */
    public MoPubView getMopubBannerView(Context context){
        MoPubView moPubView = new MoPubView(context);
        moPubView.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");
        moPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
        moPubView.loadAd();
        moPubView.setBannerAdListener(this);
        return moPubView;
    }


    private MoPubView moPubView;

    /**
     * Overwrites any view stored earlier. Only the most recent one is returned by getMoPubView.
     */
    public MoPubView initMopubBannerView(Context context, BannerAdsListener listener) {
        mListener = listener;
        moPubView = new MoPubView(context);
        moPubView.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");
        moPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
        moPubView.loadAd();
        moPubView.setBannerAdListener(this);
        StatisticsManager.setStatWithInfo("ad_request", null, null, "mobpub_media_banner");
        return moPubView;
    }


    @Override
    public void onBannerLoaded(MoPubView moPubView) {
        // The listener is only checked here for logging. The load outcome is exposed through
        // isLoaded.
        if (mListener != null) {
            LogUtil.e("mopub_banner", "mListener!=null onBannerLoaded");
        } else {
            LogUtil.e("mopub_banner", "mListener==null onBannerLoaded");
        }

        isBannerLoaded = true;
        StatisticsManager.setStatWithInfo("ad_loaded", null, null, "mobpub_media_banner");
        LogUtil.e("mopub_banner", "onBannerLoaded");
    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
        isBannerLoaded = false;
        LogUtil.e("mopub_banner", "onBannerFailed:" + moPubErrorCode.toString());
        StatisticsManager.setStatWithInfo("ad_failed", null, null, "mobpub_media_banner");
    }

    @Override
    public void onBannerClicked(MoPubView moPubView) {
        LogUtil.e("mopub_banner", "onBannerClicked");
        StatisticsManager.setStatWithInfo("ad_click", null, null, "mobpub_media_banner");
    }

    @Override
    public void onBannerExpanded(MoPubView moPubView) {
        LogUtil.e("mopub_banner", "onBannerExpanded");
        StatisticsManager.setStatWithInfo("ad_expanded", null, null, "mobpub_media_banner");
    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) {
        LogUtil.e("mopub_banner", "onBannerCollapsed");
        StatisticsManager.setStatWithInfo("ad_collapsed", null, null, "mobpub_media_banner");
    }

    public boolean isLoaded() {
        return isBannerLoaded;
    }

    public MoPubView getMoPubView() {
        return moPubView;
    }
}
