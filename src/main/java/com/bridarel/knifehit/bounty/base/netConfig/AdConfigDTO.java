package com.bridarel.knifehit.bounty.base.netConfig;

/**
 * 广告配置的一项（ResponseUtil.getAdConfig）
 */
public class AdConfigDTO {

    private String adId;
    private String adType;

    public String getAdId() {
        return adId;
    }

    public String getAdType() {
        return adType;
    }
}
