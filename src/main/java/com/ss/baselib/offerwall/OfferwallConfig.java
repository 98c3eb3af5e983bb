/*
 * Holds the lowercase provider name used in offerwall reward requests.
 */
package com.ss.baselib.offerwall;

public class OfferwallConfig {
    /**
     * PROVIDER_NAME使用小写
     */
    public static final String PROVIDER_NAME = "pollfish";
}
