/*
 * Wraps DesUtils with a fixed key shared with the server. Both directions catch every exception,
 * log it under the DESUtils tag and return null, so callers get null instead of an exception.
 */
package com.bridarel.knifehit.bounty.base.stat.retrofit.encrypt;

import com.bridarel.knifehit.bounty.base.util.DesUtils;
import com.bridarel.knifehit.bounty.base.util.LogUtil;

/**
 * 和服务器约定的 DES 密钥；加密结果不换行（放在请求头里）
 */
public class DESUtils {

    private static final String KEY = "kh20bnty";

    public static String encrypt(String data) {
        try {
            return DesUtils.encryptExceeds76C(data, KEY);
        } catch (Exception e) {
            LogUtil.e("DESUtils", "encrypt: " + e.getMessage());
            return null;
        }
    }

    public static String decrypt(String data) {
        try {
            return DesUtils.decrypt(data, KEY);
        } catch (Exception e) {
            LogUtil.e("DESUtils", "decrypt: " + e.getMessage());
            return null;
        }
    }
}
