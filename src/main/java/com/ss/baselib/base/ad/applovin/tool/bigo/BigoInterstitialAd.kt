/*
 * Keeps one Bigo interstitial ad loaded for a slot id, shows it on request and reports each
 * lifecycle event under the current entrance. Property initializers build the interaction
 * listener, the request and the loader. The init block runs after them, so the loader already
 * exists when the first load starts. The loader's listener stores each loaded ad, attaches the
 * interaction listener and records its bid price; load failures schedule delayed retries on a
 * thread pool. All paths share the AdStateTracker: loadAd refuses while it reports loading, and
 * every load result, close and display error resets it, with a new load started right after each
 * close.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

import com.ss.baselib.base.ad.applovin.state.AdStateTracker
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import com.ss.baselib.core.report.event.AdEventReporter
import com.ss.baselib.report.attribution.AdReporter
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import sg.bigo.ads.api.AdBid
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest

open class BigoInterstitialAd(adUnitId: String) {
    companion object {
        private const val BIGO_INTER = "applovin_bigo_inter"
    }

    /**
     * Entrance label sent with every reported event; showAd and each accepted loadAd call replace
     * it.
     */
    private var entrance: String = AdEventReporter.defaultInterstitialEntrance()
    val adNetwork: String = "Bigo"

    /**
     * Nullable, and every use treats null as neither loading nor showing.
     */
    private var adState: AdStateTracker? = AdStateTracker(BIGO_INTER)


    var adUnitId: String? = null
    var interstitialAd: InterstitialAd? = null

    /**
     * Held as a Double so it can go straight into pow; only non-retry loads set it back to 0.
     */
    private var retryCount = 0.0
    /**
     * Bid price of the loaded ad, 0 when there is none. The revenue report sends it times 1000 and
     * logAdRevenue gets it divided by 1000, so a price of 2.5 gives 2500 and 0.0025.
     */
    var revenueEcpm = 0.0
    private var adCloseListener: AdCloseListener? = null

    var adBid: AdBid? = null

    //Bigo交互监听
    var interactionListener: AdInteractionListener? =
        object : AdInteractionListener {
            // Marks the ad as showing, then reports the impression and the revenue held at this
            // moment.
            override fun onAdImpression() {
                LogUtil.d(BIGO_INTER, "onAdImpression")
                AdEventReporter.reportImpression(
                    entrance,
                    "bigo_inter",
                    adNetwork,
                    null,
                    null
                )
                AdEventReporter.reportRevenue(
                    entrance,
                    "bigo_inter",
                    adNetwork,
                    null,
                    revenueEcpm * 1000,
                )
                adState?.setShowing(true)
                AdReporter.logAdRevenue(getRevenueEcpmScaled())
            }

            override fun onAdOpened() {
                LogUtil.d(BIGO_INTER, "onAdOpened")
            }

            override fun onAdClicked() {
                LogUtil.d(BIGO_INTER, "onAdClicked")
                AdEventReporter.reportClick(
                    entrance,
                    "bigo_inter",
                    adNetwork,
                    null
                )
            }

            // Calls the close listener with true, resets the state and starts a fresh non-retry
            // load under the last entrance, so a new ad is prepared right after each close.
            override fun onAdClosed() {
                LogUtil.d(BIGO_INTER, "onAdClosed")
                AdEventReporter.reportClose(
                    entrance,
                    "bigo_inter",
                    adNetwork,
                    null
                )
                adCloseListener?.adClose(true)
                adState?.reset()
                loadAd()
            }

            // A display failure only reports and resets state. No reload starts and the close
            // listener is not called, so a new ad waits for the next isAdReady, showAd or loadAd.
            override fun onAdError(error: AdError) {
                LogUtil.e(BIGO_INTER, "display onAdError")
                AdEventReporter.reportShowFailed(
                    entrance,
                    "bigo_inter",
                    adNetwork,
                    null
                )
                adState?.reset()
            }
        }

    /**
     * Built from the constructor parameter, because the adUnitId property is still null when this
     * initializer runs.
     */
    var adRequest: InterstitialAdRequest? =
        InterstitialAdRequest.Builder()
            .withSlotId(adUnitId)
            .build()


    var adLoader: InterstitialAdLoader? = InterstitialAdLoader.Builder()
        .withAdLoadListener(object : AdLoadListener<InterstitialAd> {
            // Any previous ad is destroyed before it is replaced; a missing bid gives revenue 0.
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd?.destroy()
                interstitialAd = ad
                interstitialAd?.setAdInteractionListener(interactionListener)
                adBid = ad.bid
                revenueEcpm = ad.bid?.price ?: 0.0
                LogUtil.d(BIGO_INTER, "onAdLoaded: adNetwork:" + adNetwork + " mRevenueEcpm:" + revenueEcpm)
                adState?.reset()
                AdEventReporter.reportLoaded(
                    entrance,
                    "bigo_inter",
                    adNetwork,
                    null
                )
            }

            override fun onError(error: AdError) {
                LogUtil.e(
                    BIGO_INTER,
                    "onError:errorCode:" + error.code + " errorMsg:" + error.message
                )
                retryCount++
                adState?.reset()
                // The wait is 2^retryCount seconds, in milliseconds, with the exponent capped at
                // 7. The first failure gives 2000 ms; past 64 s retries stop.
                val delayMillis = TimeUnit.SECONDS.toMillis(
                    2.0.pow(min(7.0, retryCount)).toLong()
                )
                // Reported before the cap check, so every failure is counted, even the one that
                // ends the retries.
                AdEventReporter.reportLoadFailed(
                    entrance,
                    "bigo_inter",
                    error.code.toString()
                )
                // A retryCount of 6 gives exactly 64 s and still retries. At 7 the wait would be
                // 128 s and the chain ends, so at most six retries follow a fresh load.
                if(delayMillis > TimeUnit.SECONDS.toMillis(64)){
                    return
                }
                TaskManager.execThreadPoolTaskDelay(
                    {
                        // isRetry keeps retryCount growing instead of resetting it.
                        loadAd(isRetry = true)
                    },
                    delayMillis
                )
            }
        })
        .build()

    init {
        this.adUnitId = adUnitId
        loadAd(entrance)
    }

    /**
     * 是否有广告可以用
     * 有可用返回true,否则返回false
     */
    fun isAdReady(): Boolean {
        // A missing or expired ad starts a load as a side effect and reports not ready; the load
        // is skipped if one is already running.
        if(interstitialAd ==null || interstitialAd!!.isExpired){
            loadAd(entrance)
            return false
        }
        return true
    }

    fun getRevenueEcpmScaled(): Double {
        return revenueEcpm / 1000
    }



    fun isAdShowing(): Boolean {
        // Logged at error level on every call.
        val showing = if(adState == null) false  else adState!!.isShowing()
        LogUtil.e(BIGO_INTER, "isAdShowing:${showing}")
        return showing
    }


    /**
     * 外部请求显示
     */
    fun showAd(entrance:String,adCloseListener:AdCloseListener?) {
        // Entrance and listener are stored before the check, so this show's events, or those of an
        // ad loaded because none was ready, report under this entrance. When nothing is ready,
        // nothing is shown and the listener is not called now.
        this.entrance = entrance
        this.adCloseListener = adCloseListener
        if (interstitialAd == null || interstitialAd!!.isExpired) {
            loadAd(entrance)
        } else {
            val shownAd = interstitialAd
            interstitialAd?.show()
            // Revenue is cleared 10 s after show() unless a new ad has loaded since, so an
            // impression of the shown ad after that reports 0.
            TaskManager.execTaskOnUIThreadDelay(
                {
                    if (interstitialAd === shownAd) revenueEcpm = 0.0
                }, 10000L
            )
        }
    }

    /**
     * 请求广告
     * @param isRetry 是否为重试
     */
    fun loadAd(entrance:String = this.entrance, isRetry: Boolean = false) {
        // Guard against overlapping requests: while the tracker reports loading, the call returns
        // without touching retry count, bid, revenue or entrance.
        var isAdLoading = if(adState == null) false else adState!!.isLoading()
        //广告并发保护
        if (isAdLoading) {
            LogUtil.e(BIGO_INTER, "adLoading no request")
            return
        }

        // A fresh load restarts the backoff and forgets the old bid; retries keep both, so the
        // delay keeps doubling.
        if (!isRetry) {
            retryCount = 0.0
            adBid = null
            revenueEcpm = 0.0
        }
        // Set before the request, so a second call that arrives before the result hits the guard
        // above.
        adState?.setLoading(true)

        LogUtil.d(BIGO_INTER, "loadAd")
        this.entrance = entrance
        adLoader?.loadAd(adRequest)

        AdEventReporter.reportRequest(
            entrance,
            "bigo_inter",
            null
        )
    }

    /**
     * Destroys and drops the current ad and clears bid and revenue, then starts a non-retry load
     * for the given entrance.
     */
    fun destroyAndLoad(entrance:String = this.entrance, isRetry: Boolean = false) {
       interstitialAd?.destroy()
        interstitialAd = null
        adBid = null
        revenueEcpm = 0.0
        LogUtil.e(BIGO_INTER, "loadAdByDestory")
        // If a load is already running, this call returns early and interstitialAd stays null
        // until that load finishes.
        loadAd(entrance)
    }

}
