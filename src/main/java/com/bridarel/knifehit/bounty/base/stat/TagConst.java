/*
 * Holds the string tags passed to LogUtil, which group log output by area such as statistics, ads
 * and feedback.
 */
package com.bridarel.knifehit.bounty.base.stat;

public class TagConst {
    public static final String SHOT = "shot";
    public static final String EXCEPTION = "exception";
    public static final String EMAIL = "email";
    public static final String USER = "user_kinfe";
    /**
     * StatisticsManager tags all its request, success and failure logs with this value.
     */
    public static final String STATISTICS = "statistics";

    public static final String ADMOB = "admob";
    public static final String FB = "fb";
    public static final String FEED_BACK = "feed_back";
    public static final String INNER_AD = "inner_ad";


    public static final String MOPUB_BANNER = "mopub_banner";
    public static final String MOPUB_INTER = "mopub_inter";
    public static final String MOPUB_REWARD = "mopub_reward";
}
