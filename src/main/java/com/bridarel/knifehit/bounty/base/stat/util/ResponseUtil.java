/*
 * Turns encrypted response bodies into typed objects. Each body is passed through
 * DESUtils.decrypt, and the resulting JSON is parsed by one shared Gson instance into user
 * snapshots, ad configs grouped by key, or inner ad lists. Inner ad lists are sorted by
 * InnerAdBean's natural order. The local variant reads the same encrypted form from
 * SharedPreferences under "key_config_inner_ad_info".
 */
package com.bridarel.knifehit.bounty.base.stat.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridarel.knifehit.bounty.base.netConfig.AdConfigDTO;
import com.bridarel.knifehit.bounty.base.netConfig.UserBeanShot;
import com.bridarel.knifehit.bounty.base.stat.retrofit.encrypt.DESUtils;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.unity.InnerAdBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ResponseUtil {
    /**
     * A single Gson instance shared by every parser in this class.
     */
    private static Gson gson = new Gson();


    public static List<UserBeanShot> getUserShot(String body) {
        List<UserBeanShot> userBeanShots = null;
        // A null decrypt result makes this return null instead of throwing.
        String content = DESUtils.decrypt(body);
        if (content != null) {
            // The anonymous TypeToken subclass captures the generic type, so Gson builds
            // UserBeanShot elements instead of generic maps.
            Type type = new TypeToken<List<UserBeanShot>>() {
            }.getType();
            userBeanShots = gson.fromJson(content, type);
        }
        return userBeanShots;
    }


    public static HashMap<String, List<AdConfigDTO>> getAdConfig(String body) {
        HashMap<String, List<AdConfigDTO>> map = null;
        String content = DESUtils.decrypt(body);
        if (content != null) {
            // Each JSON object name becomes a map key whose value is parsed as a list of
            // AdConfigDTO.
            Type type = new TypeToken<HashMap<String, List<AdConfigDTO>>>() {
            }.getType();
            map = gson.fromJson(content, type);
        }
        return map;
    }

    public static String getRawContent(String body) {
        return DESUtils.decrypt(body);
    }


    public static List<InnerAdBean> getInnerAdBeans(String body) {
        // Starts as an empty list, so a null decrypt result returns an empty list here, unlike the
        // other parsers.
        List<InnerAdBean> items = new ArrayList<>();
        String content = DESUtils.decrypt(body);
        if (content != null) {
            Type type = new TypeToken<List<InnerAdBean>>() {
            }.getType();
            items = gson.fromJson(content, type);
        }
        if (items != null && items.size() > 0) {
            // Sorting uses InnerAdBean's compareTo. Null or empty lists are returned unsorted.
            Collections.sort(items);
        }
        return items;
    }

    /**
     * 在本地缓存中读取
     */
    public static ArrayList getLocalInnerAdBeans() {
        // The stored string is decrypted through getRawContent. A missing or empty entry returns
        // null rather than an empty list.
        String data = SharedPreferencesDataManager.getInstance().getString("key_config_inner_ad_info", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        ArrayList<InnerAdBean> items = new ArrayList<>();
        String content = ResponseUtil.getRawContent(data);
        if (data != null) {
            Type type = new TypeToken<ArrayList<InnerAdBean>>() {
            }.getType();
            items = gson.fromJson(content, type);
        }
        if (items != null && items.size() > 0) {
            Collections.sort(items);
        }
        return items;
    }
}
