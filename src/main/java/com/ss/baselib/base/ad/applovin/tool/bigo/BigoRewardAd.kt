/*
 * Keeps at most one Bigo rewarded video ad loaded for one slot, shows it, and reports each load,
 * impression, click, close and failure. The init block builds the request and loader, and the
 * loader's callbacks store the loaded ad, its bid price and state. loadAd() is guarded by the
 * shared AdStateTracker so only one request is in flight. A failed load retries with doubling
 * delays. A close or show error hands the reward result to the caller's RewardAdCloseListener,
 * drops the ad and starts the next load, so an instance keeps reloading for its whole life.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

import com.ss.baselib.base.ad.applovin.state.AdStateTracker
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import com.ss.baselib.report.ad.event.AdEventReporter
import com.ss.baselib.report.attribution.AdReporter
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import sg.bigo.ads.api.AdBid
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest

//激励视频广告
open class BigoRewardAd(adUnitId: String) {
    /**
     * The request is built from this value once in init, so changing it later does not change
     * which slot is loaded.
     */
    var adUnitId: String? = adUnitId

    /**
     * The single held ad, or null when none is loaded. It is replaced in onAdLoaded and destroyed
     * on close.
     */
    private var rewardVideoAd: RewardVideoAd? = null

    // ad request params
    //广告请求参数
    private var adRequest: RewardVideoAdRequest? = null

    //广告加载
    private var adLoader: RewardVideoAdLoader? = null

    //再次加载时的次数
    private var retryCount = 0.0

    //当前入口
    private var currentEntrance = AdEventReporter.defaultEntrance()

    //广告商名称
    val adNetwork = "Bigo"

    // ecpm
    //广告单价
    var revenueEcpm = 0.0

    // reward state 奖励状态
    var rewardState = 0

    //关闭监听
    private var closeListener: RewardAdCloseListener? = null

    // bid
    var bid: AdBid? = null

    ///广告状态记录
    private var stateTracker: AdStateTracker? = AdStateTracker("applovin_bigo_reward")

    /// ecpm转dollar
    val revenueDollars: Double
        get() = revenueEcpm / 1000

    /// ad events callback
    /// 广告事件回调
    private var interactionListener: RewardAdInteractionListener? =
        object : RewardAdInteractionListener {
            override fun onAdClicked() {
                // ad clicked
                LogUtil.d("applovin_bigo_reward", "onAdClicked")
                // 点击回调
                AdEventReporter.reportClick(
                    currentEntrance, "bigo_reward", adNetwork, null
                )
            }

            override fun onAdOpened() {
                // ad opened
                LogUtil.d("applovin_bigo_reward", "onAdOpened")
            }

            override fun onAdClosed() {
                // ad closed
                LogUtil.d("applovin_bigo_reward", "onAdClosed")
                AdEventReporter.reportClose(
                    currentEntrance, "bigo_reward", adNetwork, null
                )
                // The listener gets rewardState: 1 if onAdRewarded fired during this showing,
                // otherwise the 0 set when the ad loaded.
                closeListener?.adClose(true, rewardState)

                // Clearing the reference makes isAdReady false and makes showAd load instead of
                // showing a used ad.
                rewardVideoAd?.destroy()
                rewardVideoAd = null
                // The tracker is reset before loadAd() checks isLoading().
                stateTracker?.reset()
                //预加载下一个广告
                loadAd()

            }

            override fun onAdError(adError: AdError) {

                //播放失败
                LogUtil.e("applovin_bigo_reward", "display onAdError")
                AdEventReporter.reportShowError(
                    currentEntrance, "bigo_reward", adNetwork, null
                )
                // A failed show always reports no reward, whatever rewardState holds.
                closeListener?.adClose(false, 0)
                stateTracker?.reset()
                loadAd()

            }

            override fun onAdImpression() {
                // ad display
                LogUtil.d("applovin_bigo_reward", "onAdImpression")
                AdEventReporter.reportImpression(
                    currentEntrance, "bigo_reward", adNetwork, null, null
                )
                // The showing flag set here is what isAdShowing reads. Close, show error or the
                // next load reset it.
                stateTracker?.setShowing(true)
                AdEventReporter.reportRevenue(
                    currentEntrance, "bigo_reward", adNetwork, null, revenueEcpm * 1000
                )
                // 上报广告收益
                AdReporter.reportAdRevenue(revenueDollars)
            }

            // The reward is only recorded here. onAdClosed passes it on and onAdLoaded clears it.
            override fun onAdRewarded() {
                // The user should be rewarded. 应该给予用户奖励
                rewardState = 1
            }
        }

    //广告是否可展示
    val isAdReady: Boolean
        get() = if (rewardVideoAd == null || rewardVideoAd?.isExpired == true) {
            // Reading isAdReady has a side effect: when no usable ad is held, it starts a load for
            // the current entrance.
            LogUtil.e("applovin_bigo_reward", "isAd Not Ready")
            loadAd(currentEntrance)
            false
        } else {
            LogUtil.d("applovin_bigo_reward", "isAdReady")
            true
        }

    val isAdShowing: Boolean
        get() {
            val isAdShow = stateTracker?.isShowing() ?: false
            LogUtil.e("applovin_bigo_reward", "isAdShowing:$isAdShow")
            return isAdShow
        }

    //加载广告，isRetry为失败后的重试加载
    fun loadAd(entrance: String = currentEntrance, isRetry: Boolean = false) {
        // Returning while a load is in flight keeps repeated isAdReady or showAd calls from
        // stacking requests.
        if (stateTracker?.isLoading() == true) {
            LogUtil.e("applovin_bigo_reward", "adLoading no request")
            return
        }
        // Only a fresh load restarts the backoff count and clears the old price. Retries keep
        // both.
        if (!isRetry) {
            retryCount = 0.0
            revenueEcpm = 0.0
        }
        bid = null
        stateTracker?.setLoading(true)
        LogUtil.d("applovin_bigo_reward", "loadAd")

        currentEntrance = entrance
        // The result arrives on the AdLoadListener built in init.
        adLoader?.loadAd(adRequest)
        AdEventReporter.reportLoad(
            currentEntrance, "bigo_reward", null
        )

    }

    fun loadAdByDestory(entrance: String = currentEntrance, isRetry: Boolean = false) {
        // The held ad is dropped even if it has not expired, so a fresh one replaces it. The load
        // that follows is a non-retry load for the given entrance.
        rewardVideoAd?.destroy()
        rewardVideoAd = null
        revenueEcpm = 0.0
        LogUtil.e("applovin_bigo_reward", "loadAdByDestory")
        loadAd(entrance)
    }

    /**
     * 展示广告，未就绪时加载广告
     */
    fun showAd(entrance: String, listener: RewardAdCloseListener?, forceShow: Boolean = false) {
        currentEntrance = entrance
        closeListener = listener
        // With no usable ad, this call only starts a load and does not show anything.
        if (rewardVideoAd == null || rewardVideoAd?.isExpired == true) {
            loadAd(currentEntrance)
        } else {
            LogUtil.d("applovin_bigo_reward", "show ad")
            // The shown instance is captured so the delayed task can tell, by identity, whether a
            // newer ad has replaced it.
            val shownAd = rewardVideoAd
            rewardVideoAd?.show()
            //10秒后清空ecpm（其间已加载新广告则不清）
            TaskManager.execTaskOnUIThreadDelay(
                Runnable { if (rewardVideoAd === shownAd) revenueEcpm = 0.0 },
                10000
            )

        }
    }

    /**
     * This block comes after every property initializer, so interactionListener and stateTracker
     * already exist when loadAd() runs.
     */
    init {
        // 构建广告请求和广告加载器后加载广告
        adRequest = RewardVideoAdRequest.Builder().withSlotId(this.adUnitId).build()
        adLoader = RewardVideoAdLoader.Builder().withAdLoadListener(
            /// ad loaded callback
            /// 广告加载回调
            object : AdLoadListener<RewardVideoAd> {
                override fun onAdLoaded(rewardVideoAd: RewardVideoAd) {
                    // process the success
                    // 保存广告并设置事件监听，被替换的（过期）广告先销毁
                    this@BigoRewardAd.rewardVideoAd?.destroy()
                    this@BigoRewardAd.rewardVideoAd = rewardVideoAd
                    this@BigoRewardAd.rewardVideoAd?.setAdInteractionListener(interactionListener)
                    bid = rewardVideoAd.bid
                    // With no bid the price is 0.0, so the revenue reported at impression is zero.
                    revenueEcpm = rewardVideoAd.bid?.price ?: 0.0
                    LogUtil.d(
                        "applovin_bigo_reward",
                        "onAdLoaded: adNetwork:" + adNetwork + " mRevenueEcpm:" + revenueEcpm
                    )
                    // The tracker is reset once a load finishes, here on success and in onError on
                    // failure.
                    stateTracker?.reset()
                    rewardState = 0

                    AdEventReporter.reportLoaded(
                        currentEntrance, "bigo_reward", adNetwork, null
                    )

                }

                override fun onError(error: AdError) {
                    // process the failed
                    // 处理失败
                    LogUtil.e("applovin_bigo_reward", "onError:errorCode:" + error.code + " errorMsg:" + error.message)
                    retryCount++
                    stateTracker?.reset()
                    // The delay is 2^min(7, retryCount) seconds. For example, the third failure
                    // gives 2^3 = 8 s, or 8000 ms.
                    val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(7.0, retryCount)).toLong())

                    AdEventReporter.reportLoadFailed(
                        currentEntrance,
                        "bigo_reward",
                        error.code.toString()
                    )

                    // Retries are scheduled after failures 1 to 6 (2, 4, 8, 16, 32 and 64 s). The
                    // seventh failure gives 128 s and stops retrying until a non-retry loadAd().
                    if (delayMillis > TimeUnit.SECONDS.toMillis(64)) {
                        return
                    }
                    TaskManager.execThreadPoolTaskDelay(
                        Runnable {
                            // Passing isRetry keeps retryCount growing across the chain.
                            loadAd(isRetry = true)
                        },
                        delayMillis
                    )
                }
            }
        ).build()
        // Construction starts the first load at once.
        loadAd()
    }

}
