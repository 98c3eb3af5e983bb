/*
 * Single statistics event body posted by StatService.statistic. Because it extends Mobile, Gson
 * writes the device fields and the event fields into one flat JSON object. Nothing here validates
 * or fills values: callers set what they need, and the rest goes out as defaults or is dropped.
 */
package com.bridarel.knifehit.bounty.base.stat.bean;

/**
 * 一条统计事件（请求体）：设备信息加上事件
 */
public class Stat extends Mobile {

    /**
     * firstDate and logTime are longs sent as raw numbers; if never set they go out as 0 rather
     * than being omitted.
     */
    private long firstDate;
    private String agentCode;
    private String adCampaignId;
    private String adCreativeId;
    private String adSiteId;
    /**
     * firstInstall defaults to false, so an event that never sets it reports false.
     */
    private boolean firstInstall;
    private long logTime;
    /**
     * The counts are kept as strings, so the server receives them quoted, for example "12" rather
     * than 12.
     */
    private String currCount;
    private String transCount;
    /**
     * Unset string fields such as event, entrance or remark2 are absent from the JSON rather than
     * empty.
     */
    private String event;
    private String entrance;
    private String location;
    private String remark;
    private String remark2;
    private String plan;
    /**
     * operationType is an int and is always sent, as 0 when unset. Gson refuses a class that
     * repeats a field name already used in Mobile, so keep field names distinct across both
     * classes.
     */
    private int operationType;

    public long getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(long firstDate) {
        this.firstDate = firstDate;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getAdCampaignId() {
        return adCampaignId;
    }

    public void setAdCampaignId(String adCampaignId) {
        this.adCampaignId = adCampaignId;
    }

    public String getAdCreativeId() {
        return adCreativeId;
    }

    public void setAdCreativeId(String adCreativeId) {
        this.adCreativeId = adCreativeId;
    }

    public String getAdSiteId() {
        return adSiteId;
    }

    public void setAdSiteId(String adSiteId) {
        this.adSiteId = adSiteId;
    }

    public boolean isFirstInstall() {
        return firstInstall;
    }

    public void setFirstInstall(boolean firstInstall) {
        this.firstInstall = firstInstall;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public String getCurrCount() {
        return currCount;
    }

    public void setCurrCount(String currCount) {
        this.currCount = currCount;
    }

    public String getTransCount() {
        return transCount;
    }

    public void setTransCount(String transCount) {
        this.transCount = transCount;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }
}
