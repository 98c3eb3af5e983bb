/*
 * Chooses which in-house ad to show from ShotManager's list and remembers the choice so its
 * landing URL can be returned later. getAdUrl must run before getAdTargetUrl for the same type,
 * since the target URL comes from the ad last picked. Picture ads take the first uninstalled
 * match. Video ads rotate through uninstalled targets using the last shown package name kept in
 * shared preferences.
 */
package com.bridarel.knifehit.bounty.base.unity;

import android.content.Context;
import android.text.TextUtils;

import com.bridarel.knifehit.bounty.base.netConfig.ShotManager;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.util.AppUtils;

import java.util.List;

public class UnityHelper {

    public static final String INNER_AD_PIC = "inner_ad_pic";
    public static final String INNER_AD_VEDIO = "inner_ad_vedio";

    /**
     * Static, so the last pick is shared by all callers for the life of the process; each is null
     * until getAdUrl picks an ad of that type.
     */
    private static InnerAdBean mLastInnerImgAdBean;
    private static InnerAdBean mLastInnerVideoAdBean;

    public static String getAdUrl(Context context, String adType) {

        List<InnerAdBean> innerAdBeans = ShotManager.getInstance().getInnerAdBeans();
        if (innerAdBeans != null && innerAdBeans.size() > 0) {
            for (InnerAdBean ad : innerAdBeans) {
                if (!AppUtils.isAppExist(context, ad.getTargetPackageName())) {
                    // Ads whose target app is installed are skipped; for pictures, the first
                    // matching ad in list order wins.
                    if (INNER_AD_PIC.equalsIgnoreCase(adType) && adType.equalsIgnoreCase(ad.getAdType())) {
                        mLastInnerImgAdBean = ad;
                        return mLastInnerImgAdBean.getImageUrl();
                    } else if (INNER_AD_VEDIO.equalsIgnoreCase(adType) && adType.equalsIgnoreCase(ad.getAdType())) {
                        String lastShowedPackageName = SharedPreferencesDataManager.getInstance().getString("key_last_inner_ad_package_show", "");
                        // Takes the first ad in list order whose package name sorts after the last
                        // shown one, not the nearest such name. For example, with uninstalled a,
                        // b, c and b shown last, c is picked and stored.
                        if (TextUtils.isEmpty(lastShowedPackageName) || ad.getTargetPackageName().compareTo(lastShowedPackageName) > 0
                                ) {//包名大于上次展示的包名，且未安装
                            mLastInnerVideoAdBean = ad;
                            SharedPreferencesDataManager.getInstance().putString("key_last_inner_ad_package_show", ad.getTargetPackageName());
                            return mLastInnerVideoAdBean.getVideoUrl();
                        }


                    }
                }
            }

            //上面没找到，则取第一个未安装的视频广告
            for (InnerAdBean ad : innerAdBeans) {
                if (!AppUtils.isAppExist(context, ad.getTargetPackageName())) {
                    // Wraps the rotation around: with c shown last, no name sorts higher, so the
                    // first uninstalled video ad, a, is picked and stored.
                    if (INNER_AD_VEDIO.equalsIgnoreCase(adType) && adType.equalsIgnoreCase(ad.getAdType())) {
                        mLastInnerVideoAdBean = ad;
                        SharedPreferencesDataManager.getInstance().putString("key_last_inner_ad_package_show", ad.getTargetPackageName());
                        return mLastInnerVideoAdBean.getVideoUrl();
                    }
                }
            }

        }
        // Empty when the list is null or empty, the type is unknown, or every target is installed.
        return "";
    }

    public static String getAdTargetUrl(Context context, String adType) {
        if (INNER_AD_PIC.equalsIgnoreCase(adType) && mLastInnerImgAdBean != null) {
            // UnityTool.isBonusShow() being true gives the medium URL, and false gives the organic
            // one.
            return UnityTool.isBonusShow() ? mLastInnerImgAdBean.getTargetMediumUrl() : mLastInnerImgAdBean.getTargetOrganicUrl();
        } else if (INNER_AD_VEDIO.equalsIgnoreCase(adType) && mLastInnerVideoAdBean != null) {
            return UnityTool.isBonusShow() ? mLastInnerVideoAdBean.getTargetMediumUrl() : mLastInnerVideoAdBean.getTargetOrganicUrl();
        }
        return "";
    }
}
