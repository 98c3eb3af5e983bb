/*
 * Retrofit endpoints under BASE_URL. The statistics and feedback posts return a parsed
 * ResponseDTO, while the two config GETs return a raw body because that body is encrypted and
 * ResponseUtil decrypts it.
 */
package com.bridarel.knifehit.bounty.base.stat.retrofit.service;

import com.bridarel.knifehit.bounty.base.stat.bean.ResponseDTO;
import com.bridarel.knifehit.bounty.base.stat.bean.Stat;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 游戏服务器的统计接口；mobile 头是加密后的设备信息
 */
public interface StatService {

    @POST("stat")
    Call<ResponseDTO> statistic(@Header("mobile") String mobile, @Body Stat stat);

    /**
     * Form-encoded, so each boolean is sent as the text true or false under the names c1 to c5.
     */
    @FormUrlEncoded
    @POST("feedback")
    Call<ResponseDTO> feedbackFromRate(@Header("mobile") String mobile, @Field("c1") boolean c1, @Field("c2") boolean c2,
                                       @Field("c3") boolean c3, @Field("c4") boolean c4, @Field("c5") boolean c5);

    /**
     * 用户配置（UserBeanShot 列表），加密
     */
    @GET("config/user")
    Call<ResponseBody> getUserConfig(@Header("mobile") String mobile);

    /**
     * 内推广告（InnerAdBean 列表），加密
     */
    @GET("config/inner_ad")
    Call<ResponseBody> getInnerAdConfig(@Header("mobile") String mobile);
}
