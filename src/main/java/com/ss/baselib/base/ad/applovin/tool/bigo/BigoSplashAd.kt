/*
 * Keeps one Bigo splash ad loaded for a slot id and shows it full screen in a container added to
 * the current activity's content view, reporting each event under the current entrance. The init
 * block runs after the listener properties declared above it, so both exist when it builds the
 * request and loader and starts the first load. The load listener records the bid price, replaces
 * any older ad and attaches the interaction listener; load failures retry with exponential
 * backoff. Skip or finish leads to onAdDismissed, which removes the ad and container, calls the
 * dismiss callback and loads again, while a display error does the same cleanup and reload. The
 * shared AdStateTracker blocks overlapping loads and is reset on every load result, finish, close
 * and error.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ss.baselib.base.ad.applovin.BigoTestFlag
import com.ss.baselib.base.ad.applovin.state.AdStateTracker
import com.ss.baselib.base.ad.applovin.tool.bigo.callback.AdDismissCallback
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import com.ss.baselib.core.activity.ActivityHolder
import com.ss.baselib.core.report.event.AdEventReporter
import com.ss.baselib.report.attribution.AdReporter
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import sg.bigo.ads.api.AdBid
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdInteractionListener
import sg.bigo.ads.api.SplashAdLoader
import sg.bigo.ads.api.SplashAdRequest

open class BigoSplashAd(adUnitId: String) {
    companion object {
        private const val BIGO_OPEN = "applovin_bigo_open"
        /**
         * Read once, when the companion is first initialized, and used only in the load log.
         */
        private val bigoTest = BigoTestFlag.isBigoTest()

        fun isBigoTest(): Boolean {
            return bigoTest
        }
    }

    private var entrance: String = AdEventReporter.defaultSplashEntrance()
    private var adNetwork: String = "Bigo"

    private var adState: AdStateTracker? = AdStateTracker(BIGO_OPEN)

    var adUnitId: String? = null
    var splashAd: SplashAd? = null
    var dismissCallback: AdDismissCallback? = null

    private var retryCount = 0.0
    var revenueEcpm: Double = 0.0
    var adBid: AdBid? = null
    /**
     * Full-screen view created by showSplashAd to hold the showing ad; null when nothing is shown.
     */
    var adContainer: ViewGroup? = null

    /**
     * Destroys the ad, empties the container and detaches it from the current activity's content
     * view, then drops both references.
     */
    fun destroyAd() {
        splashAd?.destroy()
        splashAd = null
        adContainer?.removeAllViews()
        val activity: Activity = ActivityHolder.getInstance().currentActivity
        val rootView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        rootView?.removeView(adContainer)
        adContainer = null
    }

    /**
     * 是否有广告可以用
     * 有可用返回true,否则返回false
     */
    fun isAdReady(): Boolean {
        // Not ready means no ad or an expired one; in that case a load starts as a side effect
        // unless one is already running.
        if(splashAd ==null || splashAd!!.isExpired){
            loadAd(entrance)
            return false
        }
        return true
    }

    fun getRevenueEcpmScaled(): Double {
        return revenueEcpm / 1000
    }

    fun isAdShowing(): Boolean {
        val showing = if(adState == null) false  else adState!!.isShowing()
        LogUtil.e(BIGO_OPEN, "isAdShowing:${showing}")
        return showing
    }

    /**
     * 外部请求显示
     */
    fun showAd(entrance: String?,dismissCallback: AdDismissCallback?) {
        // A null entrance falls back to the default splash entrance. The callback is stored even
        // when nothing is ready; then isAdReady starts a load and the callback is not called now.
        this.entrance = entrance ?: AdEventReporter.defaultSplashEntrance()
        this.dismissCallback = dismissCallback
        val ready = isAdReady()
        if(ready){
            val shownAd = splashAd
            showSplashAd()
            // Cleared 10 s after the show unless a new ad has loaded since.
            TaskManager.execTaskOnUIThreadDelay(
                {
                    if (splashAd === shownAd) revenueEcpm = 0.0
                }, 10000L
            )
        }

    }

    private fun showSplashAd() {
        // The ad goes over the current activity's content view in a new full-screen container, and
        // the reference to any earlier container is replaced.
        val activity: Activity = ActivityHolder.getInstance().currentActivity
        val rootView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)

        // 容器铺满全屏
        adContainer = createAdContainer(activity, rootView)
        splashAd?.showInAdContainer(adContainer!!)
    }

    /**
     * 创建开屏广告容器
     */
    fun createAdContainer(context: Context, parent: ViewGroup?): ViewGroup {
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val adContainer = RelativeLayout(context).apply {
            layoutParams = params
        }

        // With a null parent the container is returned unattached, so an ad shown in it does not
        // reach the screen.
        parent?.addView(adContainer)
        return adContainer
    }

    /**
     * Both stay null until the init block assigns them; loadAd reaches the loader through a safe
     * call.
     */
    var splashAdRequest: SplashAdRequest? = null
    var splashAdLoader: SplashAdLoader? = null


    //Bigo交互监听
    var interactionListener: SplashAdInteractionListener? = object : SplashAdInteractionListener {
        // Showing is set before the impression and revenue reports, which use revenueEcpm as it
        // stands now.
        override fun onAdImpression() {
            LogUtil.d(BIGO_OPEN, "onAdImpression")
            adState?.setShowing(true)
            AdEventReporter.reportImpression(
                entrance,
                "bigo_open",
                adNetwork,
                null,
                null
            )
            AdEventReporter.reportRevenue(
                entrance,
                "bigo_open",
                adNetwork,
                null,
                revenueEcpm * 1000
            )
            AdReporter.logAdRevenue(getRevenueEcpmScaled())
        }

        override fun onAdOpened() {
            LogUtil.d(BIGO_OPEN, "onAdOpened")
        }

        // Skip and finish both end in onAdDismissed; finish also resets the state first.
        override fun onAdSkipped() {
            LogUtil.d(BIGO_OPEN, "onAdSkipped")
            onAdDismissed()
        }

        override fun onAdFinished() {
            LogUtil.d(BIGO_OPEN, "onAdFinished")
            adState?.reset()
            onAdDismissed()
        }

        override fun onAdClicked() {
            LogUtil.d(BIGO_OPEN, "onAdClicked")
            AdEventReporter.reportClick(
                entrance,
                "bigo_open",
                adNetwork,
                null
            )
        }

        // Only resets state; cleanup, the callback and the reload come from skip or finish.
        override fun onAdClosed() {
            LogUtil.d(BIGO_OPEN, "onAdClosed")
            adState?.reset()
        }

        // Removes the container and the failed ad, reloads, then calls dismissCallback so the
        // caller is not left waiting on a splash that will not display.
        override fun onAdError(adError: AdError) {
            LogUtil.d(BIGO_OPEN, "onAdDiaplayError:" + adError.code + " msg:" + adError.message)
            adState?.reset()
            destroyAd()
            loadAd()
            AdEventReporter.reportShowFailed(
                entrance,
                "bigo_open",
                adNetwork,
                null
            )
            dismissCallback?.onDismiss()
        }
    }

    /**
     * The ad and container are removed first, then the caller is released through the callback and
     * the state is reset. Only after that does destroyAndLoad request the next ad; the close
     * report comes last and uses the stored entrance.
     */
    private fun onAdDismissed(){
        destroyAd()
        dismissCallback?.onDismiss()
        adState?.reset()
        destroyAndLoad()
        AdEventReporter.reportClose(
            entrance,
            "bigo_open",
            adNetwork,
            null
        )
    }

    private val adLoadListener: AdLoadListener<SplashAd> = object : AdLoadListener<SplashAd> {
        override fun onAdLoaded(splashAd: SplashAd) {
            adBid = splashAd.bid
            // A missing bid gives revenue 0. The price goes into the revenue report times 1000 and
            // into logAdRevenue divided by 1000.
            revenueEcpm = splashAd.bid?.price ?: 0.0
            adState?.reset()
            LogUtil.d(
                BIGO_OPEN, "onAdLoaded: adNetwork:" + adNetwork + " ----isBigoTest = " + Companion.isBigoTest()
                    .toString() + " -- mRevenueEcpm = $revenueEcpm"
            )
            // Stored only after bid and revenue are set, then given the interaction listener. A
            // replaced (expired) ad is destroyed first.
            this@BigoSplashAd.splashAd?.destroy()
            this@BigoSplashAd.splashAd = splashAd
            this@BigoSplashAd.splashAd?.setAdInteractionListener(interactionListener)
            AdEventReporter.reportLoaded(
                entrance,
                "bigo_open",
                adNetwork,
                null
            )

        }

        override fun onError(adError: AdError) {
            adState?.reset()
            LogUtil.e(BIGO_OPEN, "onAdLoadFailed:errorCode:" + adError.code)
            AdEventReporter.reportLoadFailed(
                entrance,
                "bigo_open",
                adError.code.toString()
            )
            // Backoff is 2^retryCount seconds in milliseconds, with the exponent capped at 7. The
            // first failure gives 2000 ms; past 64 s retries stop.
            retryCount++
            val delayMillis = TimeUnit.SECONDS.toMillis(
                2.0.pow(min(7.0, retryCount)).toLong()
            )
            // A retry count of 6 waits exactly 64 s and still retries; a count of 7 would wait 128
            // s, so at most six retries follow a fresh load.
            if(delayMillis > TimeUnit.SECONDS.toMillis(64)){
                return
            }
            TaskManager.execThreadPoolTaskDelay(
                {
                    // Retries keep retryCount and revenue, so each delay doubles the last.
                    loadAd(isRetry = true)
                },
                delayMillis
            )
        }
    }

    init {
        this.adUnitId = adUnitId
        // The request uses the constructor parameter as its slot id.
        splashAdRequest = SplashAdRequest.Builder()
            .withSlotId(adUnitId)
            .withAppName("")
            .build()
        splashAdLoader = SplashAdLoader.Builder().withAdLoadListener(adLoadListener).build()
        loadAd()
    }

    fun loadAd(entrance: String = this.entrance, isRetry: Boolean = false) {
        LogUtil.d(BIGO_OPEN, "--loadAd--")
        //如果是重试，保留种子，否则重置
        if (!isRetry) {
            retryCount = 0.0
            revenueEcpm = 0.0
        }
        // retryCount and revenue are cleared before the guard below. A fresh call made while a
        // load is running still zeroes them, even though it returns without sending a request.
        var isAdLoading = false
        if (adState != null) {
            isAdLoading = adState!!.isLoading()
        }
        //广告并发保护
        if (isAdLoading) {
            return
        }
        // The bid is cleared only when a request actually goes out, retries included.
        adBid = null
        adState?.setLoading(true)
        LogUtil.d(BIGO_OPEN, "loadAd")
        // Reported under the stored entrance, with the network name as the third argument.
        AdEventReporter.reportRequest(
            this.entrance,
            "bigo_open",
            adNetwork
        )
        splashAdLoader?.loadAd(splashAdRequest)
    }

    /**
     * Drops the ad and revenue and starts a fresh load with defaults. The bid is cleared inside
     * loadAd only if that load is not blocked by one already running.
     */
    fun destroyAndLoad(entrance:String = this.entrance, isRetry: Boolean = false) {
        splashAd?.destroy()
        splashAd = null
        revenueEcpm = 0.0
        LogUtil.e(BIGO_OPEN, "loadAdByDestory")
        loadAd()

    }
}
