/*
 * Gets install attribution from the Kochava SDK and passes it to CampaignManager. initKochava
 * configures the tracker with a listener that parses the attribution JSON, stores it and uploads a
 * statistic, unless a campaign is already stored. Two polling paths query the attribution endpoint
 * directly through Retrofit. handleAttributionNil retries every 3 seconds while the response has
 * no attribution object. checkCampainManual retries every 3 seconds until a campaign or the
 * uploaded flag is stored, or one minute has passed. The listener and the manual path measure
 * delay from initTime, and both stop once "shot_adc" is non-empty.
 */
package com.bridarel.knifehit.bounty.base.kochava;

import android.text.TextUtils;

import com.bridarel.knifehit.bounty.KnifeApp;
import com.bridarel.knifehit.bounty.base.kochava.net.KochavaBean;
import com.bridarel.knifehit.bounty.base.kochava.net.KochavaRetrofit;
import com.bridarel.knifehit.bounty.base.kochava.net.KochavaService;
import com.bridarel.knifehit.bounty.base.stat.StatisticsManager;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.util.LogUtil;
import com.bridarel.knifehit.bounty.base.util.TaskManager;
import com.kochava.base.AttributionUpdateListener;
import com.kochava.base.Tracker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KochavaUtil {

    private final static  String KOCHAVA_ID = "YOUR_KOCHAVA_APP_GUID";

    /**
     * Set by initKochava, and elapsed times are measured from it. They only make sense after
     * initKochava has run; before that the delay equals the current epoch time in milliseconds.
     */
    private static long initTime = 0;
    public static void initKochava() {
        initTime = System.currentTimeMillis();
        Tracker.configure(new Tracker.Configuration(KnifeApp.getAppContext())

                .setAppGuid(KOCHAVA_ID)
                .setAttributionUpdateListener(new AttributionUpdateListener() {
                    @Override
                    public void onAttributionUpdated(final String attribution) {
                        try {
                            // A non-empty stored campaign ends the callback, so later updates are
                            // ignored once some update has produced a campaign.
                            String storedCampaign = SharedPreferencesDataManager.getInstance().getString("shot_adc", "");
                            if (!TextUtils.isEmpty(storedCampaign)) {
                                return;
                            }
                            long interTime = checkGetCampaignTime();
                            LogUtil.e("attribution_collection", "interTime:" + interTime + " " + attribution.toString());
                            // A non-JSON attribution throws here and is only logged. No statistic
                            // is sent and the uploaded flag stays unset, so checkCampainManual may
                            // still try.
                            JSONObject object = new JSONObject(attribution);
                            extractCampaign(object);

                            // for statistic
                            StatisticsManager.getInstance().setStatWithInfo("attribution_collection", null, null, object.toString(), interTime + "", null);
                            // This flag makes checkCampainManual stop polling even if no campaign
                            // was stored.
                            SharedPreferencesDataManager.getInstance().putBoolean("key_kochava_attr_stat_up", true);
                        } catch (JSONException e) {
                            LogUtil.e("exception", "Kochava JSONException");
                        }
                    }
                })
                .setLogLevel(5));


    }

    /**
     * Saves the raw campaign and network first, then lets CampaignManager overwrite "shot_adc"
     * with its network-specific campaign name. For a network matching none of its constants, the
     * raw campaign is written twice.
     */
    private static void  extractCampaign(JSONObject object) {
        String adCampaign = object.optString("campaign");
        String network = object.optString("network");
        SharedPreferencesDataManager.getInstance().putString("shot_adc", adCampaign);
        SharedPreferencesDataManager.getInstance().putString("shot_ms", network);

        CampaignManager.getCampaign(object);
    }




    private static long checkGetCampaignTime() {
      return System.currentTimeMillis() - initTime;
    }


    public static void  handleAttributionNil() {
        KochavaService kochavaService = KochavaRetrofit.getKochavaRetrofit().create(KochavaService.class);
        String deviceid = Tracker.getDeviceId();
        LogUtil.e("cqw", "deviceId:" + deviceid);
        String sdkVersion = Tracker.getVersion();
        LogUtil.e("attribution_collection", "deviceId:" + deviceid + " sdkVersion:" + sdkVersion);

        Call<Object> call = kochavaService.getAttribution(new KochavaBean(deviceid, "get_attribution", "4", sdkVersion, KOCHAVA_ID));
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                LogUtil.e("attribution_collection","succ:" + response.body());
                try {
                    // The body arrives as nested Maps (null on an error status); fastjson turns it
                    // back into JSON text, and a missing body or "data" throws JSONException.
                    String responseStr = com.alibaba.fastjson.JSONObject.toJSONString(response.body());
                    JSONObject responseObject = new JSONObject(responseStr);
                    JSONObject dataObj = responseObject.getJSONObject("data");
                    // optString turns a nested attribution object into its JSON text, which is
                    // parsed again below. A missing or false attribution is retried.
                    String attrStr = dataObj.optString("attribution");
                    if (dataObj.optJSONObject("attribution") != null) {
                        JSONObject attrObj = new JSONObject(attrStr);
                        LogUtil.e("attribution_collection",  "succ: attributionStr != null" + attrStr);
                        extractCampaign(attrObj);
                    } else {

                        // Retries continue every 3 seconds, with no cap, as long as the server
                        // answers without an attribution object. onFailure and JSON errors do not
                        // reschedule, so a request failure ends this loop.
                        TaskManager.execAsynTaskDelay(new Runnable() {
                            @Override
                            public void run() {
                                handleAttributionNil();
                            }
                        }, 1000 * 3);

                    }
                } catch (JSONException jsonE) {
                    jsonE.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                LogUtil.e("attribution_collection","fail"  );
            }
        });

    }

    /**
     * State for the one-minute window of checkCampainManual. It is kept in memory only, so the
     * window starts over in each new process.
     */
    private static long currManualTime = 0L;
    private static long manualDeadline = 0L;
    public static void checkCampainManual() {
        String storedCampaign = SharedPreferencesDataManager.getInstance().getString("shot_adc", "");
        boolean statUploaded = SharedPreferencesDataManager.getInstance().getBoolean("key_kochava_attr_stat_up", false);
        if (statUploaded) {
            return;
        }
        if (!TextUtils.isEmpty(storedCampaign)) {
            return;
        }

        // manual polling is limited to one minute from the first attempt
        if (currManualTime == 0) {
            currManualTime = System.currentTimeMillis();
            manualDeadline = currManualTime + 1000 * 60;
        }

        // For a first call at time t ms the deadline is t + 60000. Each later call refreshes
        // currManualTime and gives up once that deadline is reached, so with 3-second retries at
        // most about 20 requests are sent.
        currManualTime = System.currentTimeMillis();
        if (currManualTime >= manualDeadline) {
            return;
        }

        KochavaService kochavaService = KochavaRetrofit.getKochavaRetrofit().create(KochavaService.class);
        String deviceid = Tracker.getDeviceId();
        LogUtil.e("cqw", "deviceId:" + deviceid);
        String sdkVersion = Tracker.getVersion();
        LogUtil.e("attribution_collection", "deviceId:" + deviceid + " sdkVersion:" + sdkVersion);

        Call<Object> call = kochavaService.getAttribution(new KochavaBean(deviceid, "get_attribution", "4",sdkVersion, KOCHAVA_ID));

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                try {
                    LogUtil.e("attribution_collection","succ:" + response.body().toString());
                    // The body arrives as nested Maps. A missing body or "data", or a wrong type,
                    // throws and the catch schedules a retry; a missing attribution is retried in
                    // extractManualCampaign.
                    Map campaignMap = (Map) response.body();
                    Map dataMap = (Map) campaignMap.get("data");
                    Map attributionMap = (Map) dataMap.get("attribution");
                    extractManualCampaign(attributionMap);
                } catch (Exception e) {
                    tryGetAttributeDelay();
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                LogUtil.e("attribution_collection","fail"  );
                tryGetAttributeDelay();
            }
        });


    }

    /**
     * Converts the attribution map back to JSON text with fastjson so org.json can parse it, then
     * stores it and uploads the statistic the same way the SDK listener does. A null map is
     * retried, while a parse error is only logged and not retried.
     */
    private static void extractManualCampaign(Map attributionMap) {
        if(attributionMap == null) {
            tryGetAttributeDelay();
            return;
        }

        String str = com.alibaba.fastjson.JSONObject.toJSONString(attributionMap);
        try {
            JSONObject object = new JSONObject(str);
            extractCampaign(object);
            long interTime = checkGetCampaignTime();
            StatisticsManager.getInstance().setStatWithInfo("attribution_collection", null,null, object.toString(), interTime + "" ,null);
            SharedPreferencesDataManager.getInstance().putBoolean("key_kochava_attr_stat_up", true);
        } catch (JSONException ejson) {
            LogUtil.e("exception", "Kochava JSONException");
            ejson.printStackTrace();
        }
    }

    /**
     * Schedules checkCampainManual after 3 seconds through TaskManager; the early checks and the
     * one-minute deadline there decide whether a request is actually sent.
     */
    private static void tryGetAttributeDelay() {
        TaskManager.execAsynTaskDelay(new Runnable() {
            @Override
            public void run() {
                checkCampainManual();
        }
        }, 1000 * 3);
    }
}
