/*
 * Callback reporting whether a banner ad load succeeded.
 */
package com.bridarel.knifehit.bounty.base.ad.common.adListener;

public interface BannerAdsListener {

    void onBannerLoaded(boolean success);
}
