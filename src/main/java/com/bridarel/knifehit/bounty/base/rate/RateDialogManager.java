/*
 * Decides whether to show the rate-guide dialog, and shows it if every check passes. Both methods
 * first read three preference values through SharedPreferencesDataManager, then check the network,
 * then check that a Google Play market app is installed, in that order. The first check that fails
 * calls finish(false) on the listener, if there is one, and returns false. Only when all checks
 * pass is a RateGuideDialog built with the caller's context and listener and shown; the method
 * then returns true and does not call the listener itself.
 */
package com.bridarel.knifehit.bounty.base.rate;

import android.app.AlarmManager;
import android.content.Context;

import com.bridarel.knifehit.bounty.KnifeApp;
import com.bridarel.knifehit.bounty.base.listener.RateDialogListener;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.util.AppUtils;
import com.bridarel.knifehit.bounty.base.stat.util.PackageUtil;
import com.bridarel.knifehit.bounty.base.widget.dialog.RateGuideDialog;

public class RateDialogManager {

    /**
     * Preference defaults let a fresh install pass the first three checks: should-show defaults to
     * true, the show count to 0 and the last show time to 0.
     */
    public static boolean showRateDialog(Context context, RateDialogListener listener) {
        boolean shouldShow = SharedPreferencesDataManager.getInstance().getBoolean("key_rate_should_show", true);
        if (!shouldShow) {
            if (listener != null) {
                listener.finish(false);
            }

            return false;
        }
        int showTimes = SharedPreferencesDataManager.getInstance().getInt("key_rate_show_times", 0);
        // The count blocks only once it is above 2, so stored counts of 0, 1 and 2 still allow a
        // show; this method reads the count but does not change it.
        if (showTimes > 2) {
            if (listener != null) {
                listener.finish(false);
            }

            return false;
        }
        long preShowTime = SharedPreferencesDataManager.getInstance().getLong("key_rate_pre_show_time", 0);
        // Cooldown check: INTERVAL_HOUR * 4 is 14,400,000 ms, so a dialog last shown 3 hours ago
        // is blocked and one shown 5 hours ago passes. A stored time in the future gives a
        // negative difference and also blocks.
        if (System.currentTimeMillis() - preShowTime < AlarmManager.INTERVAL_HOUR * 4) {
            if (listener != null) {
                listener.finish(false);
            }

            return false;
        }

        if (!AppUtils.isNetworkOK()) {
            if (listener != null) {
                listener.finish(false);
            }
            return false;
        }

        // The package check uses the application context from KnifeApp, not the caller's context.
        boolean existGoogleMarketApp = PackageUtil.isExistGoogleMarket(KnifeApp.getAppContext());
        if (!existGoogleMarketApp) {
            if (listener != null) {
                listener.finish(false);
            }
            return false;
        }

        RateGuideDialog rateGuideDialog = new RateGuideDialog(context, listener);
        rateGuideDialog.show();

        return true;
    }

    /**
     * Runs the same checks in the same order as showRateDialog and reads the same preference keys,
     * so both entry points share one count and one cooldown.
     */
    public static boolean showRateDialogForAd(Context context, RateDialogListener listener) {
        boolean shouldShow = SharedPreferencesDataManager.getInstance().getBoolean("key_rate_should_show", true);
        if (!shouldShow) {
            if (listener != null) {
                listener.finish(false);
            }

            return false;
        }
        int showTimes = SharedPreferencesDataManager.getInstance().getInt("key_rate_show_times", 0);
        if (showTimes > 2) {
            if (listener != null) {
                listener.finish(false);
            }

            return false;
        }
        long preShowTime = SharedPreferencesDataManager.getInstance().getLong("key_rate_pre_show_time", 0);
        if (System.currentTimeMillis() - preShowTime < AlarmManager.INTERVAL_HOUR * 4) {
            if (listener != null) {
                listener.finish(false);
            }

            return false;
        }

        if (!AppUtils.isNetworkOK()) {
            if (listener != null) {
                listener.finish(false);
            }
            return false;
        }

        boolean existGoogleMarketApp = PackageUtil.isExistGoogleMarket(KnifeApp.getAppContext());
        if (!existGoogleMarketApp) {
            if (listener != null) {
                listener.finish(false);
            }
            return false;
        }

        RateGuideDialog rateGuideDialog = new RateGuideDialog(context, listener);
        rateGuideDialog.show();

        return true;
    }
}
