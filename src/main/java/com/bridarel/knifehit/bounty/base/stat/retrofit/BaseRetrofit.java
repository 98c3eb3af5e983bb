/*
 * Holds the game server base URL and one lazily built Retrofit with Gson conversion. Statistics
 * and config calls share it, and the attribution calls use a copy of it.
 */
package com.bridarel.knifehit.bounty.base.stat.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseRetrofit {

    /**
     * 游戏服务器地址：本机的替身服务器（stubs/server），-Dserver.url 可改
     */
    public static final String BASE_URL = System.getProperty("server.url", "http://127.0.0.1:8089/");

    private static Retrofit sStatisticsRetrofit;

    public static synchronized Retrofit getStatisticsRetrofit() {
        if (sStatisticsRetrofit == null) {
            sStatisticsRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // 回调在主线程，同 Android 上的 Retrofit（在 JVM 上它默认用 OkHttp 的线程）
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return sStatisticsRetrofit;
    }
}
