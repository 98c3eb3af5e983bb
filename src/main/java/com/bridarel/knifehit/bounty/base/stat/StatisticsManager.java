/*
 * Collects device, install and attribution details and reports named app events to a statistics
 * server through Retrofit and, by default, to Firebase Analytics. getInstance builds the static
 * Mobile and Stat objects once and fills the fields that stay fixed during a run. Each report then
 * refreshes the changing fields, deep-copies the shared Stat, sets the event fields on the copy
 * and enqueues it along with a DES-encrypted JSON form of Mobile. Reporting methods lock on the
 * class because they all rewrite the shared static mStat, and a failed request calls the same
 * method again with one fewer attempt left.
 */
package com.bridarel.knifehit.bounty.base.stat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.bridarel.knifehit.bounty.KnifeApp;
import com.bridarel.knifehit.bounty.base.stat.bean.Mobile;
import com.bridarel.knifehit.bounty.base.stat.bean.ResponseDTO;
import com.bridarel.knifehit.bounty.base.stat.bean.Stat;
import com.bridarel.knifehit.bounty.base.stat.retrofit.BaseRetrofit;
import com.bridarel.knifehit.bounty.base.stat.retrofit.encrypt.DESUtils;
import com.bridarel.knifehit.bounty.base.stat.retrofit.service.StatService;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.stat.util.DisplayUtils;
import com.bridarel.knifehit.bounty.base.stat.util.Machine;
import com.bridarel.knifehit.bounty.base.stat.util.StatAppUtil;
import com.bridarel.knifehit.bounty.base.util.AppUtils;
import com.bridarel.knifehit.bounty.base.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class StatisticsManager {
    /**
     * Written last in getInstance, after every static below is set, so a thread that reads it as
     * non-null through this volatile field also sees the filled Mobile, Stat and service.
     */
    private static volatile StatisticsManager mInstance = null;
    private static Mobile mMobile;
    /**
     * Shared template for outgoing events; the reporting methods enqueue deep copies of it rather
     * than this object.
     */
    private static Stat mStat;
    private static Context mContext;


    private static Retrofit mStatRetrofit;
    private static StatService mStatService;
    private static FirebaseAnalytics mFirebaseAnalytics;


    private String packageName = "";
    private Integer appVersion = -1;
    private String appVersionName = "";

    private String mobileId = "";

    private Integer os = -1;
    private String osVersion = "";
    private String phoneModel = "";
    private Double screenInch = -1.0;
    private String screenWH = "";
    private Integer dpi = -1;


    private Boolean isUpgradeUser = false;
    private String country = "";
    private String lang = "";


    private String mediaSource = "";
    private String adCampaign = "";
    private String adGroup = "";
    private String adSet = "";
    private Integer installDays = -1;
    private String netType = "";

    private StatisticsManager() {

    }


    public static StatisticsManager getInstance() {
        if (mInstance == null) {
            synchronized (StatisticsManager.class) {
                if (mInstance == null) {
                    // Order matters here: mContext must be set before the init methods read it,
                    // and mStat must exist before initFirstTimeLaunch writes the first-open date
                    // into it.
                    mContext = KnifeApp.getAppContext();

                    mMobile = new Mobile();
                    mStat = new Stat();

                    mStatRetrofit = BaseRetrofit.getStatisticsRetrofit();
                    mStatService = mStatRetrofit.create(StatService.class);

                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(KnifeApp.getAppContext());
                    initFirstTimeLaunch();
                    initUserInfo();
                    initStatInfo();
                    // Assigned only after all initialization, so the unlocked outer null check can
                    // never hand out an instance whose statics are half built.
                    mInstance = new StatisticsManager();
                }
            }
        }
        return mInstance;
    }


    private static void initFirstTimeLaunch() {
        // A stored value of -1, the default, means no launch was recorded yet; the first run
        // stores the current time in milliseconds and every later run reuses it, so firstDate
        // stays fixed across launches.
        long first_open_time = SharedPreferencesDataManager.getInstance()//
                .getLong("key_first_open_time", -1);
        if (first_open_time < 0) {
            first_open_time = System.currentTimeMillis();
            SharedPreferencesDataManager.getInstance()//
                    .putLong("key_first_open_time", first_open_time);
        }


        mStat.setFirstDate(first_open_time);
    }

    public void init(Context context) {
        StatAppUtil.getProcessName(context);
        StatAppUtil.getAppChannel(context);
    }


    /**
     * Fills the Mobile fields that stay fixed for the process lifetime; initStatInfo copies the
     * same values into Stat, so a change to one list needs the same change in the other.
     */
    private static void initUserInfo() {

        mMobile.setAppVersion(StatAppUtil.getVersionCode(mContext));
        mMobile.setAppRawVersion(SharedPreferencesDataManager.getInstance().getKeyFirstVersionCode());
        mMobile.setAppVersionName(StatAppUtil.getVersionName(mContext));

        mMobile.setPackageName(mContext.getPackageName());
        mMobile.setMobileId(StatAppUtil.getAndroidId(KnifeApp.getAppContext()));

        mMobile.setOsVersion(Build.VERSION.RELEASE);
        mMobile.setPhoneModel(Build.MODEL);
        mMobile.setScreenInch(DisplayUtils.getScreenInch(mContext));
        mMobile.setScreenWH(DisplayUtils.screenWH(mContext));
        mMobile.setDpi(DisplayUtils.dpi(mContext));
        mMobile.setUpgradeUser(SharedPreferencesDataManager.getInstance().isUpdateUser());
        mMobile.setCountry(StatAppUtil.getSimCountry(mContext));
        mMobile.setLang(AppUtils.getLanguage());
    }

    private static void initStatInfo() {

        mStat.setAppVersion(StatAppUtil.getVersionCode(mContext));
        mStat.setAppRawVersion(SharedPreferencesDataManager.getInstance().getKeyFirstVersionCode());
        mStat.setAppVersionName(StatAppUtil.getVersionName(mContext));

        mStat.setPackageName(mContext.getPackageName());
        mStat.setMobileId(StatAppUtil.getAndroidId(KnifeApp.getAppContext()));

        mStat.setOsVersion(Build.VERSION.RELEASE);
        mStat.setPhoneModel(Build.MODEL);
        mStat.setScreenInch(DisplayUtils.getScreenInch(mContext));
        mStat.setScreenWH(DisplayUtils.screenWH(mContext));
        mStat.setDpi(DisplayUtils.dpi(mContext));
        mStat.setUpgradeUser(SharedPreferencesDataManager.getInstance().isUpdateUser());
        mStat.setCountry(StatAppUtil.getSimCountry(mContext));
        mStat.setLang(AppUtils.getLanguage());
    }


    /**
     * Called on every getmMobile because the attribution values in preferences and the network
     * type can change after startup.
     */
    private static void getOtherMobileInfo() {
        mMobile.setAdCampaign(SharedPreferencesDataManager.getInstance().getString("shot_adc", ""));
        mMobile.setMediaSource(SharedPreferencesDataManager.getInstance().getString("shot_ms", ""));
        mMobile.setInstallDays(StatAppUtil.getInstallDays());
        mMobile.setNetType(Machine.getNetworkType(mContext) + "");

    }


    /**
     * Refreshed on every report; missing preferences fall back to an empty string, an agent code
     * of "1" and first-install true, and logTime is stamped with the current time, so each sent
     * copy carries the moment it was built.
     */
    private static void getOtherStatInfo() {
        mStat.setAdCampaign(SharedPreferencesDataManager.getInstance().getString("shot_adc", ""));
        mStat.setAgentCode(SharedPreferencesDataManager.getInstance().getString("shot_agent_code", "1"));
        mStat.setMediaSource(SharedPreferencesDataManager.getInstance().getString("shot_ms", ""));
        mStat.setAdCampaignId(SharedPreferencesDataManager.getInstance().getString("shot_ad_campaign_id", ""));
        mStat.setAdCreativeId(SharedPreferencesDataManager.getInstance().getString("shot_ad_creavive_id", ""));
        mStat.setAdSiteId(SharedPreferencesDataManager.getInstance().getString("shot_ad_site_id", ""));
        mStat.setFirstInstall(SharedPreferencesDataManager.getInstance().getBoolean("shot_ad_is_first_install", true));
        mStat.setInstallDays(StatAppUtil.getInstallDays());
        mStat.setNetType(Machine.getNetworkType(mContext) + "");
        mStat.setLogTime(System.currentTimeMillis());
        mStat.setCurrCount(SharedPreferencesDataManager.getInstance().getString("current_count", ""));
        mStat.setTransCount(SharedPreferencesDataManager.getInstance().getString("trans_count", ""));
    }


    /**
     * Returns null when the package manager cannot find this package; the exception is only
     * printed.
     */
    private PackageInfo getVersionInfo() {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }


    public Mobile getmMobile() {
        getOtherMobileInfo();
        return mMobile;
    }

    /**
     * Refreshes the changing fields, then clears the per-event fields, so an event written into
     * the shared Stat earlier does not carry over into the next one.
     */
    public Stat getmStat() {
        getOtherStatInfo();
        clearRubbishData();
        return mStat;
    }

    /**
     * Covers every per-event field the reporting overloads write, including remark2 and plan from
     * the six-argument form.
     */
    private void clearRubbishData() {
        mStat.setEvent(null);
        mStat.setEntrance(null);
        mStat.setLocation(null);
        mStat.setRemark(null);
        mStat.setRemark2(null);
        mStat.setPlan(null);
    }


    /**
     * Returns the shared mStat itself, not a copy, with the event fields set; the next getmStat
     * call from any thread clears them again.
     */
    public static Stat getStatWithInfo(String event, String entrance, String location, String remark) {

        mStat = getInstance().getmStat();

        mStat.setEvent(event);
        mStat.setEntrance(entrance);
        mStat.setLocation(location);
        mStat.setRemark(remark);
        return mStat;

    }

    /**
     * The public overloads pass null for omitted fields and start with Firebase logging on and 3
     * attempts.
     */
    public static void setStatWithInfo(String event) {
        setStatWithInfo(event, null, null, null);
    }

    public static void setStatWithInfo(String event, String remark) {
        setStatWithInfo(event, null, null, remark);
    }

    public static void setStatWithInfoByEntrance(String event, String entrance) {
        setStatWithInfo(event, entrance, null, null);
    }

    public static void setStatWithInfo(String event, String entrance, String location, String remark) {
        setStatWithInfo(event, entrance, location, remark, false, 3);
    }

    public static void setStatWithInfo(String event, String entrance, String location, String remark, String remark2, String plan) {
        setStatWithInfo(event, entrance, location, remark, remark2, plan, false, 3);
    }


    /**
     * Reports an event together with an operation type.
     *
     * @param event
     * @param type
     */
    public static void setStatWithInfoByType(String event, int type) {
        // The type reaches only the server copy; the Firebase bundle gets null for remark2 and
        // plan and no type.
        setStatWithInfoByType(event, null, null, null, type, false, 3);
    }

    /**
     * Sends the event to the statistics server, retrying on failure while retries remain,
     * and also logs it to Firebase unless skipped.
     */
    private static void setStatWithInfo(final String event, final String entrance, final String location, final String remark, Boolean skipFirebaseEvent, int times) {
        // Locks the class because every report rewrites the static mStat; getInstance inside takes
        // the same monitor, which Java allows since monitors are reentrant.
        synchronized (StatisticsManager.class) {
            StatisticsManager instance = getInstance();
            mStat = instance.getmStat();
            // Deep copy, so later reports that rewrite mStat cannot change this request's body
            // while it waits in the queue.
            final Stat currStat = cloneStat();

            if (currStat == null) {
                return;
            }


            currStat.setEvent(event);
            currStat.setEntrance(entrance);
            currStat.setLocation(location);
            currStat.setRemark(remark);

            // Copied into a final local so the anonymous callback can read it.
            final int retryRemainTimes = times;


            Gson gson = new Gson();

            Mobile mobile = getInstance().getmMobile();
            LogUtil.d(TagConst.STATISTICS, mobile.toString());
            // Mobile is serialized with Gson and encrypted by DESUtils, then passed as the first
            // argument of the service call beside the unencrypted Stat object.
            String jsonParam = gson.toJson(mobile);

            String ciphertext = DESUtils.encrypt(jsonParam);

            LogUtil.d(TagConst.STATISTICS, currStat.toString());
            Call<ResponseDTO> call = mStatService.statistic(ciphertext, currStat);

            // enqueue returns at once and runs the callback later, so the lock is released long
            // before any response arrives.
            call.enqueue(new Callback<ResponseDTO>() {

                @Override
                public void onResponse(Call<ResponseDTO> call, final Response<ResponseDTO> response) {
                    // Retrofit calls onResponse for any HTTP response, error codes included, so
                    // only transport or conversion failures reach onFailure and lead to a retry.
                    LogUtil.d(TagConst.STATISTICS, "statistics succ: " + currStat.getEvent());
                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    // With the default of 3, the first failure gives 2 and retries, the second
                    // gives 1 and retries, and the third gives 0 and stops, so at most three
                    // attempts are made; each retry passes true, so Firebase records the event
                    // only once.
                    int nextTimes = retryRemainTimes - 1;
                    if (nextTimes > 0) {
                        setStatWithInfo(event, entrance, location, remark, true, nextTimes);
                    }
                    LogUtil.e(TagConst.STATISTICS, "statistics fail: " + currStat.toString());
                }
            });


            if (!skipFirebaseEvent) {
                // 多一套firebase数据的上报
                firebaseStat(event, entrance, location, remark, null, null);
            }
        }
    }

    /**
     * Same flow as the four-field version, but remark2 and plan also go into both the server copy
     * and the Firebase bundle.
     */
    private static void setStatWithInfo(final String event, final String entrance, final String location, final String remark, String remark2, String plan, Boolean skipFirebaseEvent, int times) {
        synchronized (StatisticsManager.class) {
            StatisticsManager instance = getInstance();
            mStat = instance.getmStat();
            final Stat currStat = cloneStat();

            if (currStat == null) {
                return;
            }
            currStat.setEvent(event);
            currStat.setEntrance(entrance);
            currStat.setLocation(location);
            currStat.setRemark(remark);
            currStat.setRemark2(remark2);
            currStat.setPlan(plan);

            final int retryRemainTimes = times;


            Gson gson = new Gson();

            Mobile mobile = getInstance().getmMobile();
            LogUtil.d(TagConst.STATISTICS, mobile.toString());
            String jsonParam = gson.toJson(mobile);

            String ciphertext = DESUtils.encrypt(jsonParam);

            LogUtil.d(TagConst.STATISTICS, currStat.toString());
            Call<ResponseDTO> call = mStatService.statistic(ciphertext, currStat);

            call.enqueue(new Callback<ResponseDTO>() {

                @Override
                public void onResponse(Call<ResponseDTO> call, final Response<ResponseDTO> response) {
                    LogUtil.d(TagConst.STATISTICS, "statistics succ");
                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    int nextTimes = retryRemainTimes - 1;
                    if (nextTimes > 0) {
                        // Retries carry remark2 and plan forward unchanged.
                        setStatWithInfo(event, entrance, location, remark, remark2, plan, true, nextTimes);
                    }
                    LogUtil.e(TagConst.STATISTICS, "statistics fail");
                }
            });


            if (!skipFirebaseEvent) {
                // 多一套firebase数据的上报
                firebaseStat(event, entrance, location, remark, remark2, plan);
            }
        }
    }


    /**
     * Same flow as the four-field version, but the operation type is added to the server copy
     * only.
     */
    private static void setStatWithInfoByType(String event, String entrance, String location, String remark, int type, Boolean skipFirebaseEvent, int times) {
        synchronized (StatisticsManager.class) {
            StatisticsManager instance = getInstance();
            mStat = instance.getmStat();
            final Stat currStat = cloneStat();

            if (currStat == null) {
                return;
            }


            currStat.setEvent(event);
            currStat.setEntrance(entrance);
            currStat.setLocation(location);
            currStat.setRemark(remark);
            currStat.setOperationType(type);
            final int retryRemainTimes = times;


            Gson gson = new Gson();

            Mobile mobile = getInstance().getmMobile();
            LogUtil.d(TagConst.STATISTICS, mobile.toString());
            String jsonParam = gson.toJson(mobile);

            String ciphertext = DESUtils.encrypt(jsonParam);

            LogUtil.d(TagConst.STATISTICS, currStat.toString());
            Call<ResponseDTO> call = mStatService.statistic(ciphertext, currStat);

            call.enqueue(new Callback<ResponseDTO>() {

                @Override
                public void onResponse(Call<ResponseDTO> call, final Response<ResponseDTO> response) {
                    LogUtil.d(TagConst.STATISTICS, "statistics succ");
                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    int nextTimes = retryRemainTimes - 1;
                    if (nextTimes > 0) {
                        setStatWithInfoByType(event, entrance, location, remark, type, true, nextTimes);
                    }
                    LogUtil.e(TagConst.STATISTICS, "statistics fail");
                }
            });


            if (!skipFirebaseEvent) {
                // 多一套firebase数据的上报
                firebaseStat(event, entrance, location, remark, null, null);
            }
        }
    }

    private static void firebaseStat(String event, String entrance, String location, String remark, String remark2, String plan) {

        // Sets the Android ID as a user property before every event, so Firebase ties each event
        // to this device id.
        mFirebaseAnalytics.setUserProperty("step_mobile_id", StatAppUtil.getAndroidId(KnifeApp.getAppContext()));

        Bundle eventBundle = new Bundle();
        // Null arguments are stored as null values in the bundle.
        eventBundle.putString("entrance", entrance);
        eventBundle.putString("location", location);
        eventBundle.putString("remark", remark);
        eventBundle.putString("remark2", remark2);
        eventBundle.putString("plan", plan);


        // The event argument is used unchanged as the Firebase event name.
        mFirebaseAnalytics.logEvent(event, eventBundle);
    }


    private static Stat cloneStat() {
        if (mStat == null) {
            return null;
        }
        // Round-trips mStat through fastjson to JSON and back, so the returned Stat shares no
        // object references with mStat; returns null if mStat is unset, and callers then send
        // nothing.
        return JSON.parseObject(JSON.toJSONString(mStat), Stat.class);
    }
}
