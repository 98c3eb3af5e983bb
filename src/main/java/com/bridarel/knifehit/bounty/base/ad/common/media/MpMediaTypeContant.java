/*
 * Distinct integer codes for ad placements: 10000 to 10004 name rewarded-video placements and
 * 10005 to 10007 name interstitial placements.
 */
package com.bridarel.knifehit.bounty.base.ad.common.media;

/**
 * Reward codes all sit below the interstitial codes, so a value under 10005 is a rewarded
 * placement and 10005 or above is an interstitial one.
 */
public class MpMediaTypeContant {
    //LOAD_TYPE
    /**
     * 奖励广告 --- 商店中苹果奖励。
     */
    public static final int REWARD_TYPE_STORE_APPLE_FIFTY  = 10000;
    /**
     * 奖励广告 --- 任务完成奖励。
     */
    public static final int REWARD_TYPE_MISSION_COMP  = 10001;
    /**
     * 奖励广告 --- 失败挽留奖励。
     */
    public static final int REWARD_TYPE_FAIL_PERSUADE  = 10002;
    /**
     * 奖励广告 --- 失败结算苹果奖励。
     */
    public static final int REWARD_TYPE_FAIL_ACCOUNT_APPLE_FIFTY  = 10003;
    /**
     * 奖励广告 --- 额外奖励结算。
     */
    public static final int REWARD_TYPE_BONUS_ACCOUNT  = 10004;

    /**
     * 插屏广告 --- 关卡失败加载。
     */
    public static final int INTER_TYPE_FAIL_PERSUADE  = 10005;
    /**
     * 插屏广告 --- 游戏主页就绪加载。
     */
    public static final int INTER_TYPE_GAME_HOME_READY  = 10006;
    /**
     * 插屏广告 --- 失败页面加载。
     */
    public static final int INTER_TYPE_FAIL_PAGE  = 10007;
}
