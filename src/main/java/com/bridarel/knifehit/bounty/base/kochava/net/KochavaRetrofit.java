/*
 * Lazily builds one Retrofit copied from the statistics instance. It keeps that instance's Gson
 * converter and main-thread callbacks but targets BASE_URL plus kochava/.
 */
package com.bridarel.knifehit.bounty.base.kochava.net;

import com.bridarel.knifehit.bounty.base.stat.retrofit.BaseRetrofit;

import retrofit2.Retrofit;

public class KochavaRetrofit {

    private static Retrofit sKochavaRetrofit;

    /**
     * 同统计的 Retrofit（Gson、主线程回调），地址在 kochava/ 下
     */
    public static synchronized Retrofit getKochavaRetrofit() {
        // Synchronized lazy init. The combined base URL must end with a slash or Retrofit rejects
        // it.
        if (sKochavaRetrofit == null) {
            sKochavaRetrofit = BaseRetrofit.getStatisticsRetrofit().newBuilder()
                    .baseUrl(BaseRetrofit.BASE_URL + "kochava/")
                    .build();
        }
        return sKochavaRetrofit;
    }
}
