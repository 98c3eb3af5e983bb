/*
 * Stores a paid-install attribution in a process-wide singleton, saves it to shared preferences
 * and reports it. Two entry points fill the fields: a key/value map and a TenjinConfig. Both
 * ignore empty or "organic" networks and then call reportShotAttribution(). That method maps the
 * network source to a display name, persists the values, sends them to Firebase and notifies
 * Unity. The fields persist between calls, so a value set by one path stays in place unless the
 * other path overwrites it.
 */
package com.ss.baselib.report.attribution

import android.text.TextUtils
import com.ss.baselib.base.firebase.FirebaseAttributionReporter
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.report.attribution.dto.TenjinConfig
import com.unity3d.player.UnityPlayer

//处理安装归因数据，保存并上报
object AdAttributionManager {

    //-------  归因数据中的各键值
    const val KEY_AD_NETWORK = "ad_network" //广告渠道
    const val KEY_CAMPAIGN_NAME = "campaign_name"
    const val KEY_CAMPAIGN_ID = "campaign_id"
    const val KEY_ADVERTISING_ID = "advertising_id"

    //--------
    const val KEY_SITE_ID = "site_id"
    const val NETWORK_BYTEDANCE = "ByteDance Global - Android"
    const val NETWORK_APPLOVIN = "AppLovin - Android"
    const val NETWORK_UNITY = "UnityAds - Android"
    const val NETWORK_MINTEGRAL = "MIntegral - Android"

    // 归因数据中广告渠道的取值
    const val SOURCE_TIKTOK = "tiktok"
    const val SOURCE_APPLIFIER = "applifier"
    const val SOURCE_MINTEGRAL = "mintegral"
    const val SOURCE_APPLOVIN = "applovin"
    private var adNetwork = ""
    private var campaignName = ""

    //对应广告计划
    private var campaignId = ""
    //广告创意ID
    private var tenjinAdvertisingId = ""
    //站点ID
    private var siteId = ""
    //广告组ID
    private var adSetId = ""
    private var advertisingId = ""

    //上报版本号
    private var reportVersion = "1"

    private var firstInstall = true

    private fun saveStringPreference(key: String, value: String) {
        // Empty values and values over 100 characters are skipped, so an earlier stored value for
        // that key is kept. For example, a 120-character campaign id is not saved.
        if (!TextUtils.isEmpty(value) && value.length <= 100) {
            SharedPreferencesDataManager.getInstance().putString(key, value)
        }
    }

    //保存安装归因数据并上报
    fun applyInstallData(data: Map<String, String?>) {
        // 渠道来源为空或为自然量时不处理
        val network = data[KEY_AD_NETWORK]
        // The check ignores case, so "Organic" is skipped too. A missing or empty network returns
        // with no field changed.
        if (TextUtils.isEmpty(network) || "organic".equals(network, ignoreCase = true)) {
            return
        }
        // The value cannot be null here because TextUtils.isEmpty() treats null as empty.
        adNetwork = network!!

        //附加信息
        campaignName = data[KEY_CAMPAIGN_NAME] ?: ""
        // Missing keys become empty strings, which saveStringPreference then leaves unsaved.
        campaignId = data[KEY_CAMPAIGN_ID] ?: ""
        siteId = data[KEY_SITE_ID] ?: ""
        advertisingId = data[KEY_ADVERTISING_ID] ?: ""

        //汇报本次归因信息
        reportShotAttribution()

        // Only this map path notifies AdReporter.
        AdReporter.onAttributionReceived()
    }

    //保存Tenjin返回的归因数据并上报
    fun applyTenjinInstall(tenjinInstallDTO: TenjinConfig) {
        if (TextUtils.isEmpty(tenjinInstallDTO.adNetwork())) {
            return
        }

        // This is the same organic rule as the map path, and it is applied before any field or
        // preference changes.
        if ("organic".equals(tenjinInstallDTO.adNetwork(), ignoreCase = true)) {
            return
        }
        //是否获得服务器的用户数据
        SharedPreferencesDataManager.getInstance().putBoolean("is_get_server_campaign", true)

        //附加信息
        adNetwork = tenjinInstallDTO.adNetwork() ?: ""
        campaignName = tenjinInstallDTO.campaignName()?:""
        campaignId = tenjinInstallDTO.campaignId()?:""
        siteId = tenjinInstallDTO.siteId()?:""
        tenjinAdvertisingId = tenjinInstallDTO.advertisingId()?:""

        //汇报归因信息
        reportShotAttribution()
    }

    //是否为非自然量安装
    fun isPaidInstall(data: Map<String, String?>): Boolean {
        val network = data[KEY_AD_NETWORK]
        // This uses the same rule as applyInstallData but changes no state.
        return !TextUtils.isEmpty(network) && !"organic".equals(network, ignoreCase = true)
    }

    //保存并上报归因信息
    fun reportShotAttribution() {
        // 渠道名称转换
        var ms: String = adNetwork
        var adc: String = campaignName
        // Unlisted networks pass through unchanged as ms.
        when (adNetwork) {
            SOURCE_TIKTOK -> {
                ms = NETWORK_BYTEDANCE
                //计划名称去掉括号及之后的部分
                val index = campaignName.indexOf('(')
                if (index != -1) {
                    // For example, a tiktok campaign named "Summer Sale (v2)" is saved as adc
                    // "Summer Sale".
                    adc = campaignName.substring(0, index).trim()
                }
            }

            SOURCE_MINTEGRAL -> {
                ms = NETWORK_MINTEGRAL
                // For mintegral the campaign name doubles as the ad set id. Other networks keep
                // whatever adSetId already held.
                adSetId = campaignName
            }

            SOURCE_APPLIFIER -> ms = NETWORK_UNITY
            SOURCE_APPLOVIN -> ms = NETWORK_APPLOVIN
        }
        // 保存归因信息
        SharedPreferencesDataManager.getInstance().putString("shot_ms", ms)
        // ms and adc are written unconditionally, even when empty, unlike the length-checked keys
        // below.
        SharedPreferencesDataManager.getInstance().putString("shot_adc", adc)
        saveStringPreference("shot_ad_campaign_id", campaignId)
        saveStringPreference("shot_ad_creavive_id", tenjinAdvertisingId)
        saveStringPreference("shot_ad_site_id", siteId)
        saveStringPreference("shot_ad_set_id", adSetId)
        SharedPreferencesDataManager.getInstance().putBoolean("shot_ad_is_first_install", firstInstall)

        //上报归因信息
        FirebaseAttributionReporter.reportAttribution(ms, campaignName, campaignId, tenjinAdvertisingId, adSetId, siteId, reportVersion, firstInstall)
        // Firebase gets the untrimmed campaignName, not adc. Saving and reporting are already done
        // here, and a failure to message Unity is swallowed.
        try {
            // 通知unity
            UnityPlayer.UnitySendMessage("MainThreadHandler", "isBonusShow", "0")
        } catch (e: Exception) {
        }
    }
}
