/*
 * Declares string key constants and a mutable bean of four string fields whose getters and setters
 * do no checking or conversion.
 */
package com.bridarel.knifehit.bounty.base.netConfig;

public class UserBeanShot {
    /**
     * The first four keys hold exactly the text of the four field names below, character for
     * character; COMICS_STYLE has no matching field.
     */
    public static final String COUNTRY = "country";
    public static final String USER_CHANNEL = "user_channel";
    public static final String FUNCTION_MODULE = "function_module";
    public static final String ACTION = "action";
    public static final String COMICS_STYLE = "comics_style";

    /**
     * None of the keys from here down matches a field of this bean.
     */
    public static final String SUBSCRIPTION_STYLE = "subscription_style";
    public static final String FREE_ALL = "free_all";
    public static final String AD_DELAY = "ad_delay";
    public static final String BONUS_SWITCH = "bonus_switch";
    public static final String CASH_OUT_LIMIT = "cash_out_limit";

    /**
     * Each field starts as null and stays null until its setter is called; getters return the
     * stored reference as is.
     */
    private String function_module;
    private String user_channel;
    private String country;
    private String action;

    public String getFunction_module() {
        return function_module;
    }

    public void setFunction_module(String function_module) {
        this.function_module = function_module;
    }

    public String getUser_channel() {
        return user_channel;
    }

    public void setUser_channel(String user_channel) {
        this.user_channel = user_channel;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
