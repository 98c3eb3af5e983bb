package com.bridarel.knifehit.bounty.base.kochava.net;

import android.os.Handler;
import android.os.Looper;

import com.bridarel.knifehit.bounty.base.stat.retrofit.BaseRetrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class KochavaRetrofit {

    private static Retrofit sKochavaRetrofit;

    public static synchronized Retrofit getKochavaRetrofit() {
        if (sKochavaRetrofit == null) {
            sKochavaRetrofit = new Retrofit.Builder()
                    .baseUrl(BaseRetrofit.BASE_URL + "kochava/")
                    .addConverterFactory(GsonConverterFactory.create())
                    // 回调在主线程，同 BaseRetrofit
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return sKochavaRetrofit;
    }
}
