/*
 * DES encryption of UTF-8 text to Base64 and back, with the key rebuilt from the key string on
 * every call. encrypt and encryptExceeds76C differ only in Base64 line wrapping. decrypt must be
 * given the same key string used to encrypt.
 */
package com.bridarel.knifehit.bounty.base.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {

    /**
     * 加密
     */
    public static String encrypt(String data, String key)
            throws Exception {
        // 生成秘钥
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        // DESKeySpec uses the first 8 bytes of the key and throws if fewer than 8 are given.
        // key.getBytes() uses the platform default charset, while the data uses UTF-8.
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // Base64.DEFAULT inserts a line break every 76 output characters and ends with a newline.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("utf-8")), Base64.DEFAULT);
    }

    /**
     * 加密（结果不换行）
     */
    public static String encryptExceeds76C(String data, String key)
            throws Exception {
        // 生成秘钥
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // NO_WRAP keeps the whole result on one line.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("utf-8")), Base64.NO_WRAP);
    }

    /**
     * 解密
     */
    public static String decrypt(String data, String key) throws Exception {
        // 生成秘钥
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        // Decoding or doFinal failures are not caught here and reach the caller as exceptions.
        String plainText = new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "utf-8");
        LogUtil.i("decrypt", plainText);
        return plainText;
    }

}
