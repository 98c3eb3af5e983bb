/*
 * Decrypts network response content with DESUtils and, for config payloads, parses the resulting
 * JSON with one shared Gson instance into ad, shot or Tenjin config objects. Each parser decrypts
 * first and returns null when decryption yields null, so callers must handle a null result as well
 * as a parsed one.
 */
package com.ss.baselib.base.stat.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.baselib.base.netConfig.AdConfigDTO;
import com.ss.baselib.base.netConfig.ShotConfigDTO;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.ss.DESUtils;
import com.ss.baselib.feature.tenjin.bean.TenjinConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * title : the tool used to process network responses,like config,ect.
 * <p>
 * desc : Contains: the response message preprocessor.
 */
public class ResponseUtil {

    /**
     * Reused by every parser below rather than building a new Gson for each call.
     */
    private static Gson gson = new Gson();

    /**
     * Gives the same result as responseDTO.isSuccess().
     */
    public static boolean isResponseSucc(ResponseDTO responseDTO) {
        if (!responseDTO.isSuccess()) {
            return false;
        }
        return true;
    }


    public static HashMap<String, List<AdConfigDTO>> getAdConfig(String content) {
        content = DESUtils.decrypt(content);
        HashMap<String, List<AdConfigDTO>> adConfigArr = null;
        if (null != content) {
            // The anonymous TypeToken subclass keeps the full generic type HashMap<String,
            // List<AdConfigDTO>> at runtime, which erasure would otherwise lose, so Gson builds
            // AdConfigDTO lists instead of generic maps; the two parsers below use the same
            // approach.
            Type beanType = new TypeToken<HashMap<String, List<AdConfigDTO>>>() {
            }.getType();
            adConfigArr = gson.fromJson(content, beanType);
        }
        return adConfigArr;
    }

    public static HashMap<String, List<ShotConfigDTO>> getShotConfig(String content) {
        content = DESUtils.decrypt(content);
        HashMap<String, List<ShotConfigDTO>> shotConfig = null;
        if (null != content) {
            Type beanType = new TypeToken<HashMap<String, List<ShotConfigDTO>>>() {
            }.getType();
            shotConfig = gson.fromJson(content, beanType);
        }
        return shotConfig;
    }

    public static TenjinConfig getTenjinConfig(String content) {
        content = DESUtils.decrypt(content);
        TenjinConfig tenjinConfig = null;
        if (null != content) {
            Type beanType = new TypeToken<TenjinConfig>() {
            }.getType();
            tenjinConfig = gson.fromJson(content, beanType);
        }
        return tenjinConfig;
    }


    /**
     * 接口返回的所有内容做解密
     */
    public static String getRawContent(String content) {
        // Returns the decrypted text unparsed, for callers that handle the JSON themselves;
        // decryptResponse below returns exactly the same value.
        return DESUtils.decrypt(content);
    }

    /**
     * 接口返回的所有内容做解密
     */
    public static String decryptResponse(String content) {
        return DESUtils.decrypt(content);
    }
}
