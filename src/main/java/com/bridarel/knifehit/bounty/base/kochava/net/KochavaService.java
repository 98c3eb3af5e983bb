/*
 * The POST resolves to kochava/attribution under BASE_URL, and Gson returns the untyped reply as
 * nested maps.
 */
package com.bridarel.knifehit.bounty.base.kochava.net;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface KochavaService {

    /**
     * 应答：{"data":{"attribution":{...}}}，没有归因时没有 attribution
     */
    @POST("attribution")
    Call<Object> getAttribution(@Body KochavaBean body);
}
