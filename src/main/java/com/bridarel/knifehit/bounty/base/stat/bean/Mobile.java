/*
 * Plain device-info bean that Gson writes out by field name. It is the base class of Stat, so
 * every statistics event carries these fields as well.
 */
package com.bridarel.knifehit.bounty.base.stat.bean;

import com.google.gson.Gson;

/**
 * 设备信息，加密后放在统计请求的头里
 */
public class Mobile {

    /**
     * Field names are the JSON keys the server receives, so renaming a field changes the wire
     * format.
     */
    private int appVersion;
    private int appRawVersion;
    private String appVersionName;
    private String packageName;
    private String mobileId;
    private String osVersion;
    private String phoneModel;
    /**
     * Primitive fields such as screenInch, dpi and installDays are always written, as 0 or false
     * when never set. Unset strings are left out, because a default Gson skips nulls.
     */
    private double screenInch;
    private String screenWH;
    private int dpi;
    private boolean upgradeUser;
    private String country;
    private String lang;
    private String adCampaign;
    private String mediaSource;
    private int installDays;
    private String netType;

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public int getAppRawVersion() {
        return appRawVersion;
    }

    public void setAppRawVersion(int appRawVersion) {
        this.appRawVersion = appRawVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public double getScreenInch() {
        return screenInch;
    }

    public void setScreenInch(double screenInch) {
        this.screenInch = screenInch;
    }

    public String getScreenWH() {
        return screenWH;
    }

    public void setScreenWH(String screenWH) {
        this.screenWH = screenWH;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public boolean isUpgradeUser() {
        return upgradeUser;
    }

    public void setUpgradeUser(boolean upgradeUser) {
        this.upgradeUser = upgradeUser;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getAdCampaign() {
        return adCampaign;
    }

    public void setAdCampaign(String adCampaign) {
        this.adCampaign = adCampaign;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public int getInstallDays() {
        return installDays;
    }

    public void setInstallDays(int installDays) {
        this.installDays = installDays;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    @Override
    public String toString() {
        // Uses the runtime class name rather than a literal, so a Stat prints as Stat followed by
        // its JSON, inherited device fields included. A new Gson is built on every call.
        return getClass().getSimpleName() + new Gson().toJson(this);
    }
}
