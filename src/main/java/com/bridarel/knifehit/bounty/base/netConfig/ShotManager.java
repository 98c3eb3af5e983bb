/*
 * Fetches two configs from the game server independently and serves them. The user config is
 * parsed into an in-memory list that getBonusShow scans. The inner-ad config is stored raw in
 * SharedPreferences and decoded by ResponseUtil only when getInnerAdBeans is called. Both requests
 * carry the device info as an encrypted header. Callbacks run on the main looper through
 * BaseRetrofit, so the list is written on the main thread, and until the user config arrives, or
 * if it fails, the bonus switch reads as off.
 */
package com.bridarel.knifehit.bounty.base.netConfig;

import com.bridarel.knifehit.bounty.KnifeApp;
import com.bridarel.knifehit.bounty.base.stat.StatisticsManager;
import com.bridarel.knifehit.bounty.base.stat.TagConst;
import com.bridarel.knifehit.bounty.base.stat.retrofit.BaseRetrofit;
import com.bridarel.knifehit.bounty.base.stat.retrofit.encrypt.DESUtils;
import com.bridarel.knifehit.bounty.base.stat.retrofit.service.StatService;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.stat.util.ResponseUtil;
import com.bridarel.knifehit.bounty.base.stat.util.StatAppUtil;
import com.bridarel.knifehit.bounty.base.unity.InnerAdBean;
import com.bridarel.knifehit.bounty.base.util.LogUtil;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 从游戏服务器取用户配置（奖金开关）和内推广告列表
 */
public class ShotManager {

    private static ShotManager mInstance;

    /**
     * Null until the first successful user-config response, then replaced wholesale on each later
     * success.
     */
    private List<UserBeanShot> mUserBeanShots;

    public static synchronized ShotManager getInstance() {
        if (mInstance == null) {
            mInstance = new ShotManager();
        }
        return mInstance;
    }

    public void requestConfig() {
        StatService service = BaseRetrofit.getStatisticsRetrofit().create(StatService.class);
        // The device info is turned into JSON and then encrypted; if encryption fails, DESUtils
        // returns null and that is what gets sent.
        String mobile = DESUtils.encrypt(new Gson().toJson(StatisticsManager.getInstance().getmMobile()));
        service.getUserConfig(mobile).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body or a parse error throws here and is only logged, which leaves
                    // the previous list in place.
                    mUserBeanShots = ResponseUtil.getUserShot(response.body().string());
                } catch (Exception e) {
                    LogUtil.e(TagConst.SHOT, "user config: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.e(TagConst.SHOT, "user config fail");
            }
        });
        service.getInnerAdConfig(mobile).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Stored even when the user-config call fails, since neither request waits for or
                // checks the other.
                try {
                    // 原样保存，ResponseUtil.getLocalInnerAdBeans 读取时解密
                    SharedPreferencesDataManager.getInstance().putString("key_config_inner_ad_info", response.body().string());
                } catch (Exception e) {
                    LogUtil.e(TagConst.INNER_AD, "inner ad config: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.e(TagConst.INNER_AD, "inner ad config fail");
            }
        });
    }

    /**
     * 奖金开关：取第一条国家和渠道都符合本用户（或为 all）的 bonus_switch 配置，action 为 1 时打开
     */
    public boolean getBonusShow() {
        if (mUserBeanShots == null) {
            return false;
        }
        String country = StatAppUtil.getSimCountry(KnifeApp.getAppContext());
        String channel = StatAppUtil.getAppChannel(KnifeApp.getAppContext());
        // Only the first entry matching module, country and channel decides the result. For
        // example, an earlier bonus_switch entry for all countries with action 0 hides a later
        // matching one with action 1.
        for (UserBeanShot shot : mUserBeanShots) {
            if (UserBeanShot.BONUS_SWITCH.equals(shot.getFunction_module())
                    && fits(shot.getCountry(), country) && fits(shot.getUser_channel(), channel)) {
                return "1".equals(shot.getAction());
            }
        }
        return false;
    }

    private static boolean fits(String value, String user) {
        // A null value or all matches any user. Otherwise the match ignores case, so US fits us,
        // but a specific value never fits when the user's own value is null.
        return value == null || "all".equalsIgnoreCase(value) || value.equalsIgnoreCase(user);
    }

    public List<InnerAdBean> getInnerAdBeans() {
        return ResponseUtil.getLocalInnerAdBeans();
    }
}
