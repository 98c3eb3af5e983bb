/*
 * Request body for the attribution query, written by Gson under the SerializedName keys. The
 * fields have no getters, so the object is only built and serialized.
 */
package com.bridarel.knifehit.bounty.base.kochava.net;

import com.google.gson.annotations.SerializedName;

/**
 * 向归因接口查询本设备归因的请求体
 */
public class KochavaBean {

    @SerializedName("kochava_device_id")
    private String deviceId;
    @SerializedName("action")
    private String action;
    @SerializedName("api_version")
    private String apiVersion;
    @SerializedName("sdk_version")
    private String sdkVersion;
    @SerializedName("kochava_app_id")
    private String appGuid;

    public KochavaBean(String deviceId, String action, String apiVersion, String sdkVersion, String appGuid) {
        this.deviceId = deviceId;
        this.action = action;
        this.apiVersion = apiVersion;
        this.sdkVersion = sdkVersion;
        this.appGuid = appGuid;
    }
}
