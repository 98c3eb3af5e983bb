package com.bridarel.knifehit.bounty.base.netConfig;

/**
 * 广告配置的一项（ResponseUtil.getAdConfig），内容不读
 */
public class AdConfigDTO {
}
