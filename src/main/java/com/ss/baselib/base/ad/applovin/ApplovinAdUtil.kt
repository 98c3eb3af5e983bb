/*
 * Holds the AppLovin MAX ad units (open, rewarded, interstitial, banner) as shared singleton
 * state, and for interstitial and rewarded shows picks between the MAX ad and a Bigo ad by
 * readiness and revenue. Setup runs initSdk, then setUserIdAndInit, then initAdUnit, which builds
 * each unit from manifest meta-data. The public show calls drop fast repeat taps and switch to the
 * UI thread. They then check for an activity and an open placement config, choose a network,
 * report the show event, and either show the ad or tell the listener it failed. When a unit is
 * still null at show time, the code starts initAdUnit or BigoAdManager.init() and reports failure
 * for that call.
 */
package com.ss.baselib.base.ad.applovin

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import com.applovin.mediation.MaxAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.tool.ApplovinBannerAd
import com.ss.baselib.base.ad.applovin.tool.ApplovinInterstitialAd
import com.ss.baselib.base.ad.applovin.tool.ApplovinOpenAd
import com.ss.baselib.base.ad.applovin.tool.ApplovinRewardAd
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdManager
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdRevenueHelper
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoInterstitialAd
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoRewardAd
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.firebase.FirebaseAdRevenueLogger
import com.ss.baselib.base.netConfig.AdConfigManager
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.unity.UnityBaseTool
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import com.ss.baselib.feature.ad.AdSelectResult
import com.ss.baselib.feature.ad.report.AdEventReporter
import com.ss.baselib.report.attribution.AdReporter
import com.ss.baselib.feature.ui.dialog.LoadingDialog
import java.util.Locale

/**
 * Being an object, its unit fields, bannerShown and needBigoAd are shared by every caller for the
 * life of the process.
 */
object ApplovinAdUtil {

    /**
     * Set by initRewardAd only while null. replaceRewardAd swaps it for a fresh instance when Bigo
     * wins a comparison.
     */
    var rewardAd: ApplovinRewardAd? = null
        private set
    var interstitialAd: ApplovinInterstitialAd? = null
        private set
    /**
     * Private, so it is reached only through showBannerAds and hideBannerAds. Both do nothing
     * while it is null.
     */
    private var bannerAd: ApplovinBannerAd? = null
    var openAd: ApplovinOpenAd? = null
        private set

    private fun showInterAdNow(
        isFromUnity: Boolean,
        adCloseListener: AdCloseListener?,
        placementId: String
    ) {
        val activity = AppUtils.getWeakActivity<Activity>(isFromUnity)
        // With no activity the call ends here, and a listener is told the ad did not show.
        if (activity == null) {
            adCloseListener?.adClose(false)
            return
        }

        // A closed placement config stops the show before any network is chosen or any event is
        // reported.
        if (!AdConfigManager.getInstance().isConfigOpen(placementId)) {
            adCloseListener?.adClose(false)
            return
        }

        // Besides returning a choice, selectInterAd reloads the losing ad when both networks are
        // ready.
        val adSelectResult = selectInterAd()
        LogUtil.d("applovin_inter", "showInterAD:select ${adSelectResult.name}")
        // The reported point depends on the selection. A default selection gives "default_inter"
        // even though the MAX path is then taken. Otherwise the winning network's name is used.
        val ecpmPointID = if (!adSelectResult.isDefault) {
            if (adSelectResult.name == "applovin") {
                "mobpub_media_screen"
            } else {
                "bigo_inter"
            }
        } else {
            "default_inter"
        }
        AdEventReporter.reportShow(placementId, ecpmPointID)
        if ("applovin" == adSelectResult.name) {
            // A MAX ad that exists but is not ready is not waited for; the listener gets false at
            // once.
            if (interstitialAd != null) {
                if (interstitialAd!!.isReady) {
                    interstitialAd!!.showAd(placementId, adCloseListener)
                } else {
                    adCloseListener?.adClose(false)
                }
            } else {
                // With no unit yet, the units are created for later calls, but this show still
                // fails.
                initAdUnit(activity)
                adCloseListener?.adClose(false)
            }
        } else {
            if (BigoAdManager.bigoInterstitialAd != null) {
                if (BigoAdManager.bigoInterstitialAd!!.isAdReady) {
                    BigoAdManager.bigoInterstitialAd!!.showAd(placementId, adCloseListener)
                } else {
                    adCloseListener?.adClose(false)
                }
            } else {
                // Only starts Bigo setup; the current show is reported as failed.
                BigoAdManager.init()
                adCloseListener?.adClose(false)
            }
        }
    }

    private fun showRewardAdNow(
        isFromUnity: Boolean,
        adCloseListener: RewardAdCloseListener?,
        placementId: String
    ) {
        val activity = AppUtils.getWeakActivity<Activity>(isFromUnity)
        if (activity == null) {
            adCloseListener?.adClose(false, 0)
            return
        }
        if (!AdConfigManager.getInstance().isConfigOpen(placementId)) {
            adCloseListener?.adClose(false, 0)
            return
        }

        val adSelectResult = selectRewardAd()
        LogUtil.d("applovin_reward", "showRewardAD:select ${adSelectResult.name}")
        val ecpmPointID: String
        // Readiness is worked out before reporting so the reward event records whether the chosen
        // network had an ad waiting.
        val adNotReady: Boolean = if (adSelectResult.name == "applovin") {
            !(rewardAd?.isReady() ?: false)
        } else {
            !(BigoAdManager.bigoRewardAd?.isAdReady ?: false)
        }
        ecpmPointID = if (!adSelectResult.isDefault) {
            if (adSelectResult.name == "applovin") {
                "mobpub_media_reward"
            } else {
                "bigo_reward"
            }
        } else {
            "default_reward"
        }
        AdEventReporter.reportReward(placementId, ecpmPointID, adNotReady.toString())
        if ("applovin" == adSelectResult.name) {
            // When tryShow returns false, the loading dialog gives the ad up to 5 seconds to
            // become ready.
            rewardAd?.let { adView ->
                if (!adView.tryShow(activity, placementId, adCloseListener)) {
                    //如果广告没准备好，则先show出来 LoadingDialog
                    showLoadingThenReward(activity, placementId, adCloseListener)
                }
            } ?: run {
                initAdUnit(activity)
                adCloseListener?.adClose(false, 0)
            }
        } else {
            // A Bigo ad that is not ready also goes to showLoadingThenReward. That method only
            // checks the MAX rewardAd once the wait is over.
            BigoAdManager.bigoRewardAd?.let { adView: BigoRewardAd? ->
                if (adView?.isAdReady == true) {
                    adView.showAd(placementId, adCloseListener)
                } else {
                    //如果广告没准备好，则先show出来 LoadingDialog
                    showLoadingThenReward(activity, placementId, adCloseListener)
                }
            } ?: run {
                BigoAdManager.init()
                adCloseListener?.adClose(false, 0)
            }
        }
    }

    /**
     * Shows a loading dialog at once on the UI thread. Its close callback tells the listener the
     * reward failed. After 5000 ms the delayed step runs only if the dialog is still showing. It
     * then dismisses the dialog and shows the current MAX rewardAd if it is ready, or else reports
     * failure.
     */
    private fun showLoadingThenReward(
        activity: Activity?,
        placementId: String,
        adCloseListener: RewardAdCloseListener?
    ) {
        val loadingDialog = LoadingDialog(activity) {
            //关闭LoadingDialog的时候 要告诉外界广告的状态
            adCloseListener?.adClose(false, 0)
        }
        TaskManager.execTaskOnUIThread { loadingDialog.show() }
        TaskManager.execTaskOnUIThreadDelay({
            //先show出来Loading 然后广告准备好，就直接显示回调这条广告
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
                // Reads the field into a local so the ready check and the show use the same
                // instance, even if the field is replaced meanwhile.
                val rewardAd = rewardAd
                if (rewardAd?.isReady() == true) {
                    // The callers have already returned on a null activity, so the !! holds on
                    // these paths.
                    rewardAd.showAd(
                        activity!!,
                        placementId,
                        adCloseListener,
                        true
                    )
                } else {
                    adCloseListener?.adClose(false, 0)
                }
            }
        }, 5000)
    }

    /**
     * 选择插屏广告加载
     */
    private fun selectInterAd(): AdSelectResult {
        //如果bigo没开，直接返回
        if (!BigoAdManager.isEnabled()) {
            return AdSelectResult("applovin")
        }

        val bigoAd = BigoAdManager.bigoInterstitialAd
        val isBigoAdReady = bigoAd?.isAdReady == true
        // A missing Bigo ad counts as revenue 0.0. Its readiness is already false, so this value
        // only shows in the log.
        val bigoAdRevenue = bigoAd?.revenueEcpmScaled ?: 0.0

        val isMaxAdReady = interstitialAd?.isReady == true
        val maxRevenue = interstitialAd?.revenue ?: 0.0
        LogUtil.d(
            "applovin_inter",
            "applovin ready: $isMaxAdReady, revenue: $maxRevenue, bigo ready: $isBigoAdReady,revenue:$bigoAdRevenue"
        )
        return if (isBigoAdReady && isMaxAdReady) {
            if (maxRevenue >= bigoAdRevenue) {
                //对比是applovin胜出
                BigoAdRevenueHelper.recordApplovinWin(bigoAd, interstitialAd)
                // The losing side is passed on so it is reloaded. Here Bigo lost, so its ad is
                // destroyed and loaded again.
                replaceInterAd(bigoAd)
                AdSelectResult("applovin")//ecpm高的优先加载
            } else {
                //对比是bigo胜出
                BigoAdRevenueHelper.recordBigoWin(bigoAd, interstitialAd)
                replaceInterAd(interstitialAd)
                AdSelectResult("bigo")
            }
        } else if (isBigoAdReady || isMaxAdReady) {
            if (!isBigoAdReady) {
                AdSelectResult("applovin")
            } else {
                AdSelectResult("bigo")
            }
        } else {
            AdSelectResult("applovin", true)//无ecpm选择逻辑，按照用户进入默认来选择
        }
    }

    /**
     * 选择激励广告加载
     */
    private fun selectRewardAd(): AdSelectResult {
        //如果bigo没开，直接返回
        if (!BigoAdManager.isEnabled()) {
            return AdSelectResult("applovin")
        }

        val bigoAd = BigoAdManager.bigoRewardAd
        val isBigoAdReady = bigoAd?.isAdReady == true
        val bigoAdRevenue = bigoAd?.revenueEcpmScaled ?: 0.0
        val isMaxAdReady = rewardAd?.isReady() == true
        val maxRevenue = rewardAd?.revenue ?: 0.0
        LogUtil.d(
            "applovin_reward",
            "applovin ready: $isMaxAdReady, revenue: $maxRevenue, bigo ready: $isBigoAdReady,revenue:$bigoAdRevenue"
        )
        return if (isBigoAdReady && isMaxAdReady) {
            if (maxRevenue >= bigoAdRevenue) {

                //对比是applovin胜出
                BigoAdRevenueHelper.recordApplovinWin(bigoAd, rewardAd)
                replaceRewardAd(bigoAd)
                AdSelectResult("applovin")//ecpm高的优先加载
            } else {
                //对比是bigo胜出
                BigoAdRevenueHelper.recordBigoWin(bigoAd, rewardAd)
                // Reloads the MAX ad that lost and puts a new ApplovinRewardAd into the shared
                // field.
                replaceRewardAd(rewardAd)
                AdSelectResult("bigo")
            }
        } else if (isBigoAdReady || isMaxAdReady) {
            if (!isBigoAdReady) {
                AdSelectResult("applovin")
            } else {
                AdSelectResult("bigo")
            }
        } else {
            AdSelectResult("applovin", true)//无ecpm选择逻辑，按照用户进入默认来选择
        }
    }

    /**
     * Once true, later showBannerAds calls skip the placement config check for every entrance.
     */
    private var bannerShown = false

    @Keep
    fun showBannerAds(entrance: String?) {
        // The show event is reported before the config check, so it is logged even when the banner
        // is then blocked.
        AdEventReporter.reportShow(
            entrance ?: AdEventReporter.defaultPlacementID,
            "mobpub_media_banner"
        )
        if (!bannerShown) {
            if (!AdConfigManager.getInstance().isConfigOpen(entrance)) {
                return
            }
            // Set only after the first config check passes. A closed config leaves it false, so
            // the next call checks again.
            bannerShown = true
        }
        TaskManager.execTaskOnUIThread { showBannerNow() }
    }

    private fun showBannerNow() {
        bannerAd?.show()
    }

    @Keep
    fun hideBannerAds() {
        TaskManager.execTaskOnUIThread {
            dismissBanner()
        }
    }

    private fun dismissBanner() {
        bannerAd?.hide()
    }

    /**
     * Written by isRuUser on every call. In debuggable builds, a true value set elsewhere keeps
     * isRuUser returning true.
     */
    var needBigoAd = false

    /**
     * 展示插屏广告
     */
    @Keep
    fun showFullVideoAD(
        isFromUnity: Boolean,
        entrance: String,
        listener: AdCloseListener?
    ) {
        // A rejected fast double click returns without calling the listener.
        if (AppUtils.isFastDoubleClick()) {
            return
        }
        // Logged before the switch to the UI thread, so it records the request even if the show
        // later fails.
        LogUtil.e("applovin_inter", "showInterAD: $entrance")
        TaskManager.execTaskOnUIThread {
            showInterAdNow(
                isFromUnity,
                listener,
                entrance
            )
        }
    }

    /**
     * 展示激励广告
     */
    @Keep
    fun showRewardAD(
        isFromUnity: Boolean,
        entrance: String,
        listener: RewardAdCloseListener?
    ) {
        // Same debounce as showFullVideoAD. A dropped call never reaches the listener.
        if (AppUtils.isFastDoubleClick()) {
            return
        }
        TaskManager.execTaskOnUIThread {
            showRewardAdNow(
                isFromUnity,
                listener,
                entrance
            )
        }
    }

    fun showMediationDebugger2(context: Context) {
        AppLovinSdk.getInstance(context).showMediationDebugger()
    }

    /**
     * A null ad is ignored. Otherwise the network, format label, unit id and revenue go to the
     * Firebase logger, and the whole ad goes to AdReporter.
     */
    fun trackRevenue(ad: MaxAd?, isFromUnity: Boolean) {
        if (ad == null) {
            return
        }

        val networkName = ad.networkName
        val adFormat = ad.format.label
        val adUnitId = ad.adUnitId
        val revenue = ad.revenue

        FirebaseAdRevenueLogger.logAdRevenue(
            "applovin",
            networkName,
            adFormat, adUnitId, revenue,
            isFromUnity
        )
        AdReporter.reportRevenue(ad)
    }

    /**
     * The country is logged first. In debuggable builds, if needBigoAd is already true the result
     * is true whatever the country. Otherwise the result is whether the country equals "ru"
     * ignoring case, and needBigoAd is set to match.
     */
    fun isRuUser(): Boolean {
        val country = UnityBaseTool.country().apply {
            LogUtil.i(
                "TAG",
                "getIsRuUser: --------get Country = $this   isNeedBigoAd = $needBigoAd "
            )
        }
        if (AppUtils.isDebuggable(BaseLibApp.getAppContext()) && needBigoAd) {
            needBigoAd = true
            return true
        }
        return if ("ru".equals(country, ignoreCase = true)) {
            needBigoAd = true
            true
        } else {
            needBigoAd = false
            false
        }
    }

    /**
     * Lowercases independently of the device locale, e.g. "AppLovin" -> "applovin". Only the exact
     * string "Unity Ads" maps to "unity".
     */
    fun normalizeNetworkName(originalNetworkName: String): String {
        val locale = Locale.ROOT
        var normalizedNetworkName = originalNetworkName.lowercase(locale)
        normalizedNetworkName = if (originalNetworkName == "Unity Ads") {
            "unity"
        } else {
            normalizedNetworkName
        }
        return normalizedNetworkName
    }

    /**
     * Takes Any? so either network's loser can be passed. A MAX ad is reloaded and a new instance
     * for the same unit id goes into interstitialAd; the !! throws if that id is null. A Bigo ad
     * is destroyed and reloaded. Null or any other type does nothing.
     */
    private fun replaceInterAd(adView: Any?) {
        if (adView != null) {
            if (adView is ApplovinInterstitialAd) {
                var placementId = adView.adUnitId
                adView.loadAd("revenue", false)
                interstitialAd = ApplovinInterstitialAd(BaseLibApp.getWeakActivity(), placementId!!)
            } else if (adView is BigoInterstitialAd) {
                var placementId = adView.adUnitId
                adView.destroyAndLoad("revenue", false)
            }
        }

    }

    private fun replaceRewardAd(adView: Any?) {
        if (adView != null) {
            if (adView is ApplovinRewardAd) {
                var placementId = adView.adUnitId
                adView.loadAd("revenue", false)
                rewardAd = ApplovinRewardAd(BaseLibApp.getWeakActivity(), placementId!!)
            } else if (adView is BigoRewardAd) {

                // The rewarded Bigo path calls destroy before destroyAndLoad, which the
                // interstitial path does not.
                adView.destroy()
                adView.destroyAndLoad("revenue", false)
            }
        }

    }

    /**
     * Parses the ad's toString text. For "...thirdPartyAdPlacementId=123,x=1" it gives "123".
     * Without the key it gives "". If no comma follows the key, everything after it is kept.
     */
    fun extractPlacementId(maxAd: MaxAd): String {
        return maxAd.toString().substringAfter("thirdPartyAdPlacementId=", "")
            .substringBefore(',')
    }


    @Keep
    fun initAdUnit(activity: Activity, isOnlyOpen: Boolean = false) {
        LogUtil.e("applovin_sdk", "initAdUnit")
        val openAdId = AppUtils.getAppMetaDataString(activity, "MaxOpenAdId")
        initOpenAd(activity, openAdId)
        if (isOnlyOpen) return
        val rewardAdId = AppUtils.getAppMetaDataString(activity, "MaxRewardAdId")
        initRewardAd(activity, rewardAdId)
        val interAdId = AppUtils.getAppMetaDataString(activity, "MaxInterAdId")
        initInterAd(activity, interAdId)
        val bannerAdId = AppUtils.getAppMetaDataString(activity, "MaxBannerAdId")
        initBannerAd(activity, bannerAdId)
    }

    /**
     * The Context parameter is not passed to ApplovinOpenAd; only the unit id is used.
     */
    private fun initOpenAd(activity: Context, adUnitId: String) {
        if (TextUtils.isEmpty(adUnitId)) return
        if (openAd == null) {
            openAd = ApplovinOpenAd(adUnitId)
        }
    }

    private fun initRewardAd(activity: Activity, adUnitId: String) {
        if (TextUtils.isEmpty(adUnitId)) return
        if (rewardAd == null) {
            rewardAd = ApplovinRewardAd(activity, adUnitId)
        }
    }

    private fun initInterAd(activity: Activity, adUnitId: String, force: Boolean = true) {
        if (TextUtils.isEmpty(adUnitId)) return
        if (interstitialAd == null) {
            interstitialAd = ApplovinInterstitialAd(activity, adUnitId)
        }
    }

    private fun initBannerAd(activity: Activity, adUnitId: String) {
        if (TextUtils.isEmpty(adUnitId)) return
        if (bannerAd == null) {
            bannerAd = ApplovinBannerAd(activity, adUnitId)
        }
    }

    /**
     * 初始化SDK
     */
    fun initSdk(activity: Activity, onlyOpenAd: Boolean = false) {
        if (AppLovinSdk.getInstance(activity).isInitialized) {
            LogUtil.d("applovin_sdk", "Max SDK already initialized")
            setUserIdAndInit(activity, onlyOpenAd)
            return
        }
        AppLovinSdk.getInstance(activity).setMediationProvider("max")
        // Verbose SDK logging follows the app's debuggable flag.
        AppLovinSdk.getInstance(activity).settings.setVerboseLogging(AppUtils.isDebuggable(activity))
        AppLovinSdk.getInstance(activity).initializeSdk { configuration ->
            onSdkInitialized(
                activity,
                onlyOpenAd,
                configuration
            )
        }

    }

    /**
     * Sets the stored uuid as the AppLovin user id when present. With no uuid, a stat event is
     * recorded and the ad units are still created.
     */
    fun setUserIdAndInit(activity: Activity, onlyOpenAd: Boolean = false) {
        if (!TextUtils.isEmpty(SharedPreferencesDataManager.getInstance().uuid)) {
            AppLovinSdk.getInstance(activity)
                .setUserIdentifier(SharedPreferencesDataManager.getInstance().uuid)
        } else {
            StatisticsManager.setStatWithInfo("applovin_inited_not_uuid")
        }
        initAdUnit(activity, onlyOpenAd)
    }

    private fun onSdkInitialized(
        activity: Activity,
        onlyOpenAd: Boolean,
        sdkConfiguration: AppLovinSdkConfiguration
    ) {
        // Reached only through the initializeSdk callback. The configuration passed in is not read
        // here.
        LogUtil.d("applovin_sdk", "applovin init success")
        setUserIdAndInit(activity, onlyOpenAd)
    }

}
