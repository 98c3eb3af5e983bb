/*
 * Static entry points, many marked @Keep so code shrinking retains them, that pass Unity-side
 * requests to the Android layer: ads through ApplovinAdUtil, config values from ShotConfigManager
 * and SharedPreferencesDataManager, email and feedback senders, rate dialogs, sharing, vibration,
 * network-time estimates and Pollfish surveys. The open-ad notice, surveys and the Unity rate
 * dialog are posted to the main thread with TaskManager, and those paths look up the current
 * activity only when the task runs. isLoadingFinish records that loading has completed and is set
 * before the open-ad manager is told.
 */
package com.ss.baselib.base.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.safedk.android.utils.Logger;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.common.adListener.AdCloseListener;
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener;
import com.ss.baselib.base.ad.openad.OpenAdManager;
import com.ss.baselib.base.listener.RateDialogListener;
import com.ss.baselib.base.netConfig.EmailManager;
import com.ss.baselib.base.netConfig.FeedbackManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.ss.baselib.feature.offerwall.pollfish.PollfishManager;
import com.ss.baselib.feature.offerwall.pollfish.listener.PollfishRewardListener;
import com.ss.baselib.feature.offerwall.pollfish.listener.PollfishShowListener;
import com.ss.baselib.feature.rate.RateDialogHelper;
import com.unity3d.player.UnityPlayer;

import java.util.TimeZone;

/**
 * title : the common layer implementation of the unity tool.
 * <p>
 * desc : Contains: 1.advertising. 2. network interface. 3. business code.
 */
public class UnityTool {

    /**
     * Set to true by the isLoadingFinish() method of the same name and never reset in this class.
     */
    public static boolean isLoadingFinish;

    /**
     * Maps both a missing key (default null) and an empty stored value to "", so Unity always
     * receives a non-null string.
     */
    public static String AdProbConfig() {
        String config = SharedPreferencesDataManager.getInstance().getString("shot_ad_prob_config", null);
        if (TextUtils.isEmpty(config)) {
            return "";
        }
        return config;
    }

    /**
     * Same null-to-empty mapping as AdProbConfig, applied to the stored level config.
     */
    public static String levelConfig() {
        String config = SharedPreferencesDataManager.getInstance().getString("shot_level_config", null);
        if (TextUtils.isEmpty(config)) {
            return "";
        }
        return config;
    }

    public static String getKeyConfiguredValue(String key) {
        return ShotConfigManager.getInstance().getKeyConfiguredValue(key);
    }

    /**
     * 显示广告Debugger
     */
    @Keep
    public static void showAdDebugger() {
        // Runs on the calling thread with UnityPlayer.currentActivity as read at call time, unlike
        // the survey and rate paths that post to the UI thread.
        ApplovinAdUtil.instance.showMediationDebugger2(UnityPlayer.currentActivity);
    }

    /**
     * Forwards all three arguments unchanged to ApplovinAdUtil; this layer only logs.
     */
    @Keep
    public static void showFullVideoAD(boolean fromUnity, String placement, AdCloseListener listener) {
        LogUtil.e("adPlatform", "showFullVideoAD");
        LogUtil.e("applovin_inter", "showInterAD: " + placement);
        ApplovinAdUtil.instance.showFullVideoAD(fromUnity, placement, listener);
    }

    @Keep
    public static void showRewardAD(boolean fromUnity, String placement, RewardAdCloseListener listener) {
        LogUtil.e("adPlatform", "showRewardAD");
        ApplovinAdUtil.instance.showRewardAD(fromUnity, placement, listener);
    }

    @Keep
    public static void showBannerAds(String placement) {
        LogUtil.e("adPlatform", "showBannerAds");
        ApplovinAdUtil.instance.showBannerAds(placement);
    }

    @Keep
    public static void hideBannerAds() {
        LogUtil.e("adPlatform", "hideBannerAds");
        ApplovinAdUtil.instance.hideBannerAds();
    }

    @Keep
    public static void showRateDialog(Activity activity, RateDialogListener rateDialogListener) {
        RateDialogHelper.show(activity, rateDialogListener);
    }

    @Keep
    public static String getShareLink() {
        String shareLink = ShotConfigManager.getInstance().getShareLink();
        LogUtil.e("shot", "shareLink:" + shareLink);
        return shareLink;
    }

    @Keep
    public static void email(String emailJson, EmailManager.EmailResponseListener listener) {
        EmailManager.getInstance().email(emailJson, listener);
    }

    public static void feedback(String feedbackJson, FeedbackManager.FeedbackListener listener) {
        FeedbackManager.getInstance().feedback(feedbackJson, listener);
    }

    /**
     * 加载完成后切换到主线程通知开屏广告
     */
    public static void isLoadingFinish() {
        // The flag is written before the task is posted, so it already reads true by the time
        // OpenAdManager.onLoadingFinished runs.
        isLoadingFinish = true;
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                OpenAdManager.getInstance().onLoadingFinished();
            }
        });
    }


    public static void vibrate() {
        // Uses the application context, so no activity is needed; the 25 ms vibration is skipped
        // when the device reports no vibrator.
        Vibrator vibrator = (Vibrator) BaseLibApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (null != vibrator && vibrator.hasVibrator()) {
            try {
                // A NullPointerException from this call is swallowed and the method returns
                // quietly; other exceptions propagate.
                vibrator.vibrate(25);
            } catch (NullPointerException ex) {

            }
        }
    }

    /**
     * False when the flag was never stored.
     */
    public static boolean cashoutTipsSwitch() {
        return SharedPreferencesDataManager.getInstance().getBoolean("shot_cashout_tips", false);
    }

    /**
     * Shifts a UTC millisecond timestamp by the configured zone's offset at that instant,
     * including daylight saving. For example, utcTime 0 in a +8h zone gives 28,800,000. An
     * unrecognised zone ID resolves to GMT, offset 0.
     */
    public static long getLocalTimeStamp(long utcTime) {
        TimeZone timeZone = TimeZone.getTimeZone(UnityBaseTool.getTimeZone());
        int offset = timeZone.getOffset(utcTime);
        return utcTime + offset;
    }

    public static long getNetTimeStamp() {
        // Estimates current server time as the stored server timestamp plus how far the system
        // clock has moved since the local timestamp was stored. Example: net 1,000,000, local
        // 900,000 and now 960,000 give interSysTime 60,000 and 1,060,000. With neither key stored
        // both default to -1, so the result equals System.currentTimeMillis(); changing the device
        // clock shifts the result by the same amount.
        long netTimestamp = SharedPreferencesDataManager.getInstance().getLong("key_net_timestamp", -1);
        long localTimestamp = SharedPreferencesDataManager.getInstance().getLong("key_local_timestamp", -1);
        long interSysTime = System.currentTimeMillis() - localTimestamp;
        long currNetTime = netTimestamp + interSysTime;
        LogUtil.e("netTime", "interSysTime:" + interSysTime + " currNetTIme:" + currNetTime);
        return currNetTime;
    }

    /**
     * Stores cost, exchangeRate, afc and ofc under their keys as given.
     */
    public static void setUserCost(String cost, String exchangeRate, int afc, int ofc) {
        LogUtil.d("FirebaseRevenueManager", "cost:" + cost);
        SharedPreferencesDataManager.getInstance().putString("key_user_cost", cost);
        SharedPreferencesDataManager.getInstance().putString("key_user_exchange_rate", exchangeRate);
        SharedPreferencesDataManager.getInstance().putInt("key_user_afc", afc);
        SharedPreferencesDataManager.getInstance().putInt("key_user_ofc", ofc);
    }

    /**
     * Wraps a plain-text ACTION_SEND intent in a chooser with no title and starts it from the
     * Unity activity; when BaseLibApp has no Unity activity nothing is shown and nothing is
     * reported.
     */
    public static void shareApp(String text) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooserIntent = Intent.createChooser(shareIntent, null);
        Activity activity = BaseLibApp.getUnityActivity();
        if (null != activity) {
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, chooserIntent);
        }
    }

    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        // Logs the call first, then starts the activity; a null intent returns after the log
        // without starting anything.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) return;
        activity.startActivity(intent);
    }

    @Keep
    public static void showPollfish(final boolean fromUnity, String placementIdentifier, final PollfishShowListener listener) {
        // A call that AppUtils.isFastDoubleClick treats as a repeat is dropped without notifying
        // the listener.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The activity is looked up when the task runs on the UI thread; if it is missing
                // and a listener is given, onFinish(false, "") reports failure and PollfishManager
                // is not used.
                Activity activity = AppUtils.getWeakActivity(fromUnity);
                if (null == activity && null != listener) {
                    listener.onFinish(false, "");
                    return;
                }
                PollfishManager.getInstance(activity).show(fromUnity, listener);
            }
        });
    }

    /**
     * Same repeat guard and UI-thread activity lookup as showPollfish, reporting a missing
     * activity as onConfirm(false) before asking PollfishManager to confirm the reward.
     */
    @Deprecated
    public static void pollfishRewardConfirm(final boolean fromUnity, final PollfishRewardListener listener) {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppUtils.getWeakActivity(fromUnity);
                if (null == activity && null != listener) {
                    listener.onConfirm(false);
                    return;
                }
                PollfishManager.getInstance(activity).confirmReward(fromUnity, listener);

            }
        });
    }


    public static boolean isPollfishReady() {
        // Evaluated on the calling thread, always looking the activity up with fromUnity true.
        return PollfishManager.getInstance(AppUtils.getWeakActivity(true)).isReady();
    }

    /**
     * Posts to the UI thread, looks up the activity with fromUnity true, reports finish(false)
     * when none is found, and otherwise shows the Unity variant of the dialog.
     */
    public static void showRateDialog(final RateDialogListener rateDialogListener) {
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppUtils.getWeakActivity(true);
                if (null == activity && null != rateDialogListener) {
                    rateDialogListener.finish(false);
                    return;
                }
                RateDialogHelper.showForUnity(activity, rateDialogListener);
            }
        });
    }


}
