/*
 * Turns an attribution JSON object into a campaign name, campaign id, creative id, site id and
 * first-install flag, and saves them to shared preferences. getCampaign picks one extractor by the
 * "network" string, and each extractor fills the static fields; other networks just keep the raw
 * "campaign" value. It then records an agent code from "tracker" and writes everything out. The
 * fields are static and never reset, so any field an extractor skips keeps its value from an
 * earlier call or its default.
 */
package com.bridarel.knifehit.bounty.base.kochava;

import android.text.TextUtils;

import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignManager {
    /**
     * Compared with equals in getCampaign, so the network string must match exactly, case
     * included.
     */
    public final static String APPLOVIN = "AppLovin - Android";
    public final static String Unity = "UnityAds - Android";
    public final static String IRONSOURCE = "IRONSOURCE - Android";
    public final static String FACEBOOK = "Facebook";
    public final static String GOOGLE_ADWORDS = "Google Adwords";
    public final static String BYTEDANCE_GLOBAL = "ByteDance Global - Android";
    public final static String SNAPCHAT = "Snapchat";

    /**
     * Saved only through checkCampaignSaveLength, so an empty or over-long id leaves the stored
     * one unchanged.
     */
    private static String mAdCampaignId = "";
    private static String mAdCreativeId = "";
    private static String mAdSiteId = "";

    /**
     * Starts as true and is saved on every call that passes the network check; the extractors use
     * optBoolean, which gives false when the key is absent.
     */
    private static Boolean mIsFirstInstall = true;

    public static String mAdCampaign = "";

    /**
     * Dispatches on the "network" string. An unmatched network keeps the raw campaign, skips the
     * other fields, and still checks the tracker and saves the current static values.
     */
    public static void getCampaign(JSONObject object ) {
        String network = object.optString("network");
        // optString yields an empty string for a missing key, so an absent or empty network
        // returns before anything is saved.
        if (network != null && TextUtils.isEmpty(network)) {
            return;
        }

        if (network.equals(APPLOVIN)) {
            extraAppLovin(object);

        } else if (network.equals(BYTEDANCE_GLOBAL)) {
            extrabyte(object);

        } else if (network.equals(FACEBOOK)) {
            extraFb(object);
        } else if (network.equals(GOOGLE_ADWORDS)) {
            extraAdwords(object);
        } else if (network.equals(SNAPCHAT)) {
            extraSnapchat(object);
        } else if (network.equals(Unity)) {
            extraUnity(object);
        } else {
            mAdCampaign = object.optString("campaign");
        }

        getTracker(object);
        // mAdCampaign is saved even when empty, overwriting the raw "shot_adc". The three ids go
        // through the length check instead.
        SharedPreferencesDataManager.getInstance().putString("shot_adc", mAdCampaign);
        checkCampaignSaveLength("shot_ad_campaign_id", mAdCampaignId);
        checkCampaignSaveLength("shot_ad_creavive_id", mAdCreativeId);
        checkCampaignSaveLength("shot_ad_site_id", mAdSiteId);

        SharedPreferencesDataManager.getInstance().putBoolean("shot_ad_is_first_install", mIsFirstInstall);
    }

    private static void extraUnity(JSONObject object) {
        mAdCampaign = object.optString("creative");

        try {
            mAdCampaignId = object.optString("unity_campaign_id");
            mAdCreativeId = object.optString("creative_id");
            mAdSiteId = object.optString("site_id");
            mIsFirstInstall = object.optBoolean("is_first_install");
        } catch (Exception e) {

        }

    }

    private static void extraSnapchat(JSONObject object) {
        // A parse error is caught and the second block still runs. An empty array, however,
        // returns from the whole method, so the creative id, site id and install flag keep their
        // earlier values.
        String originalRequest = object.optString("original_request");
        try {
            JSONArray parameter = new JSONArray(originalRequest);
            if (parameter.length() <= 0) {
                return;
            }

            JSONObject firstRequest = (JSONObject) parameter.get(0);
            if (firstRequest == null) {
                return;
            }
            mAdCampaign = firstRequest.optString("campaign_name");

            mAdCampaignId = firstRequest.optString("campaign_id");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            mAdCreativeId = object.optString("creative_id");
            mAdSiteId = object.optString("site_id");
            mIsFirstInstall = object.optBoolean("is_first_install");
        } catch (Exception e) {
        }


    }

    private static void extraAdwords(JSONObject object) {
        try {
            // optLong gives 0 for a missing or non-numeric value, so the id becomes "0", which
            // passes the length check and is saved.
            mAdCampaignId = "" + object.optLong("campaignid");
            mIsFirstInstall = object.optBoolean("is_first_install");
        } catch (Exception e) {

        }

        try {
            // creative_id holds a nested JSON object
            String creativeJson = object.optString("creative_id");
            // A missing or non-object creative_id makes this parse throw, which also skips the
            // site_id read in the same try.
            JSONObject creativeObject = new JSONObject(creativeJson);
            mAdCreativeId = creativeObject.optString("creative_id");
            mAdSiteId = object.optString("site_id");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // campaign name is taken from the first entry of original_request.ad_events
        String originalRequest = object.optString("original_request");
        try {
            // Parsed as an object whose ad_events array's first entry names the campaign; a
            // missing or empty array returns and keeps the previous name.
            JSONArray adEvents = new JSONObject(originalRequest).optJSONArray("ad_events");
            if (adEvents == null || adEvents.length() <= 0) {
                return;
            }
            JSONObject event = (JSONObject) adEvents.get(0);
            if (event == null) {
                return;
            }
            mAdCampaign = event.optString("campaign_name");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    private static void extraFb(JSONObject object) {
        mAdCampaign = object.optString("campaign_name");

        try {
            mAdCampaignId = object.optString("campaign_id");
            mAdCreativeId = object.optString("creative_id");
            mAdSiteId = object.optString("site_id");
            mIsFirstInstall = object.optBoolean("is_first_install");
        } catch (Exception e) {

        }
    }

    private static void extrabyte(JSONObject object) {
        mAdCampaign = object.optString("campaign_name");

        try {
            mAdCampaignId = object.optString("campaign_id");
            mAdCreativeId = object.optString("creative_id");
            mAdSiteId = object.optString("site_id");
            mIsFirstInstall = object.optBoolean("is_first_install");
        } catch (Exception e) {
        }
    }

    private static void extraAppLovin(JSONObject object) {
        try {
            mAdCampaign = object.optString("creative");
            mAdCreativeId = object.optString("creative_id");
            mAdSiteId = object.optString("site_id");
            mIsFirstInstall = object.optBoolean("is_first_install");

            // original_request is a query string; pick out campaignid
            String originalRequest = object.optString("original_request");
            // For "a=1&campaignid=42&b=2", the string is split on & and the id becomes "42". If
            // several pieces match, the last one wins; if none match, the id keeps its earlier
            // value.
            String[] params = originalRequest.split("&");
            for (int index = 0; index < params.length; index ++) {
                String param = params[index];
                if (param.contains("campaignid=")) {
                    mAdCampaignId = param.replace("campaignid=", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Stores an agent code when the tracker mentions one of two names, capitalised or lower-case.
     * If both appear, the later check overwrites the first code, and an empty tracker writes
     * nothing.
     */
    public static void getTracker(JSONObject object) {
        String tracker = object.optString("tracker");
        if (TextUtils.isEmpty(tracker)) {
            return;
        }
        if (tracker.contains("Mobvista") || tracker.contains("mobvista")) {
            SharedPreferencesDataManager.getInstance().putString("shot_agent_code", "mv");
        }

        if (tracker.contains("Mobisummer") || tracker.contains("mobisummer")) {
            SharedPreferencesDataManager.getInstance().putString("shot_agent_code", "mbs");
        }
    }


    /**
     * Writes only non-empty values of at most 50 characters; a 51-character id is dropped and the
     * previously stored value remains.
     */
    private static void checkCampaignSaveLength (String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            if(value.length() > 50) {
                return;
            }
            SharedPreferencesDataManager.getInstance().putString(key, value);
        }
    }

}
