/*
 * Offerwall reward client: a lazily built singleton that sends signed reward-ID queries and reward
 * confirmations through a Retrofit OfferwallApi and hands parsed results to callbacks. A static
 * provider list is rebuilt from the app manifest before queries and holds the provider name only
 * when a Pollfish app key is present. Building and enqueueing each request runs under the class
 * lock, while responses arrive later in Retrofit callbacks outside it. Instance methods depend on
 * getInstance having created the API first.
 */
package com.ss.baselib.offerwall;

import android.text.TextUtils;

import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardArrDTO;
import com.ss.baselib.base.offerwall.netconfig.bean.OfferwallRewardDTO;
import com.ss.baselib.base.offerwall.netconfig.bean.RewardConfirmRequest;
import com.ss.baselib.base.offerwall.netconfig.bean.RewardIdsRequest;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.pollfish.config.PollfishConfig;
import com.ss.baselib.feature.offerwall.net.api.OfferwallApi;
import com.ss.baselib.feature.offerwall.net.callback.RewardConfirmCallback;
import com.ss.baselib.feature.offerwall.net.callback.RewardIdsCallback;
import com.ss.baselib.feature.offerwall.net.parser.OfferwallParser;
import com.ss.baselib.feature.offerwall.retrofit.RetrofitProvider;
import com.ss.baselib.feature.security.RequestSigner;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OfferwallManager {
    private static OfferwallManager instance;
    private static Retrofit retrofit;
    /**
     * Set only inside getInstance; every request method calls through it, so they need getInstance
     * to have run.
     */
    private static OfferwallApi api;
    /**
     * Shared across calls and cleared then refilled in place by refreshProviders, so it holds zero
     * or one entry.
     */
    private static ArrayList<String> providers = new ArrayList<String>();

    /**
     * Double-checked under the class lock so the instance, Retrofit and API are created together,
     * once, on the first call.
     */
    public static OfferwallManager getInstance() {
        if (instance == null) {
            synchronized (OfferwallManager.class) {
                if (instance == null) {
                    instance = new OfferwallManager();
                    retrofit = RetrofitProvider.getRetrofit();
                    api = retrofit.create(OfferwallApi.class);
                }
            }
        }
        return instance;
    }


    /**
     * Clears the list, then adds the provider name only if the manifest meta-data under
     * PollfishConfig.POLLFISH_APP_KEY_NAME is non-empty; a build without a key leaves the list
     * empty.
     */
    private static void refreshProviders() {
        providers.clear();
        String pollfishAppKey = AppUtils.getAppMetaDataString(AppUtils.getApp().getBaseContext(), PollfishConfig.POLLFISH_APP_KEY_NAME);
        if (!TextUtils.isEmpty(pollfishAppKey)) {
            providers.add(OfferwallConfig.PROVIDER_NAME);
        }

    }

    /**
     * Does not refresh providers itself, so callers run refreshProviders first. The callback may
     * be null and is called only when the status is 200 and the body reports success; every other
     * outcome is only logged.
     */
    @Deprecated
    private void requestRewardIds(final RewardIdsCallback callback) {
        synchronized (OfferwallManager.class) {
            String encrypt = RequestSigner.getSignature();
            final RewardIdsRequest dto = new RewardIdsRequest().setProviders(providers);
            Call<ResponseDTO> call = api.getRewardIds(dto, encrypt);
            call.enqueue(new Callback<ResponseDTO>() {
                @Override
                public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {

                    if (response.code() != 200) {
                        LogUtil.d("offerwall", "getRewardId onResponse failure");
                        return;
                    }

                    LogUtil.d("offerwall", "getRewardId onResponse success");
                    ResponseDTO dto = response.body();
                    if (null != dto && dto.isSuccess()) {
                        LogUtil.d("offerwall", "getRewardId onResponse phare success :20000");
                        OfferwallRewardArrDTO rewards = OfferwallParser.parseRewardArr(dto.getContent());
                        if (null != callback) {
                            callback.onResult(true, rewards);
                        }
                    } else {
                        LogUtil.d("offerwall", "getRewardId onResponse phare failure:" + (null != dto ? dto.getCode() : null));
                    }

                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    LogUtil.e("offerwall", "getRewardId onFailure");
                }
            });
        }

    }


    /**
     * Reports false with null on a non-200 response or a network failure. Reports true with parsed
     * rewards on success, and true with null when the body is missing or reports failure. callback
     * must be non-null.
     */
    public void queryRewardIds(final RewardIdsCallback callback) {
        // The lock keeps the provider refresh and the request built from that list from
        // interleaving with other locked request setups; the response is handled after the lock is
        // released.
        synchronized (OfferwallManager.class) {
            String encrypt = RequestSigner.getSignature();
            // The providers are read from the manifest before each query.
            refreshProviders();
            final RewardIdsRequest dto = new RewardIdsRequest().setProviders(providers);
            Call<ResponseDTO> call = api.getRewardIds(dto, encrypt);
            call.enqueue(new Callback<ResponseDTO>() {
                @Override
                public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {

                    // A non-200 status reports false before the body is read.
                    if (response.code() != 200) {
                        callback.onResult(false, null);
                        LogUtil.d("offerwall", "getRewardId onResponse failure");
                        return;
                    }

                    LogUtil.d("offerwall", "getRewardId onResponse success");
                    ResponseDTO dto = response.body();
                    if (null != dto && dto.isSuccess()) {
                        LogUtil.d("offerwall", "getRewardId onResponse phare success :20000");
                        OfferwallRewardArrDTO rewards = OfferwallParser.parseRewardArr(dto.getContent());
                        callback.onResult(true, rewards);
                    } else {
                        // true here only means the HTTP exchange returned 200; callers tell this
                        // case from a real result by the null data.
                        callback.onResult(true, null);
                        LogUtil.d("offerwall", "getRewardId onResponse phare failure:" + (null != dto ? dto.getCode() : null));
                    }

                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    callback.onResult(false, null);
                    LogUtil.e("offerwall", "getRewardId onFailure");
                }
            });
        }

    }

    @Deprecated
    public void fetchRewardIdsQuietly() {
        // Skips the request when no provider is configured; the callback ignores whatever result
        // arrives.
        refreshProviders();
        if (providers.size() <= 0) {
            return;
        }
        requestRewardIds(new RewardIdsCallback() {
            @Override
            public void onResult(boolean success, OfferwallRewardArrDTO data) {

            }
        });
    }

    @Deprecated
    public void fetchRewardIdsSilently() {
        refreshProviders();
        if (providers.size() <= 0) {
            return;
        }
        requestRewardIds(new RewardIdsCallback() {
            @Override
            public void onResult(boolean success, OfferwallRewardArrDTO data) {

            }
        });
    }

    /**
     * dto must be non-null because its reward type and ID build the request, and callback must be
     * non-null because every outcome calls it. As in queryRewardIds, false means a non-200 status
     * or a network failure, and true with null means a 200 answer without a success body.
     */
    public void confirmReward(final OfferwallRewardDTO dto, final RewardConfirmCallback callback) {
        synchronized (OfferwallManager.class) {
            String encrypt = RequestSigner.getSignature();
            RewardConfirmRequest req = new RewardConfirmRequest(dto.getRewardType(), dto.getRewardId());
            Call<ResponseDTO> call = api.confirmReward(req, encrypt);
            call.enqueue(new Callback<ResponseDTO>() {
                @Override
                public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {

                    if (response.code() != 200) {
                        callback.onResult(false, null);
                        LogUtil.d("offerwall", "confirmReward onResponse failure");
                        return;
                    }
                    LogUtil.d("offerwall", "confirmReward onResponse success");
                    // This body variable hides the dto parameter for the rest of the callback.
                    ResponseDTO dto = response.body();
                    if (null != dto && dto.isSuccess()) {
                        // Runs before the content is parsed, so it happens even when the parsed
                        // reward turns out null.
                        OfferwallParser.onRewardConfirmed();
                        LogUtil.d("offerwall", "confirmReward onResponse phare success :20000");
                        OfferwallRewardDTO rewardDTO = OfferwallParser.parseReward(dto.getContent());
                        callback.onResult(true, rewardDTO);
                    } else {
                        callback.onResult(true, null);
                        LogUtil.d("offerwall", "confirmReward onResponse phare failure:" + (null != dto ? dto.getCode() : null));
                    }

                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    callback.onResult(false, null);
                    LogUtil.e("offerwall", "confirmReward onFailure");
                }
            });
        }
    }


}
