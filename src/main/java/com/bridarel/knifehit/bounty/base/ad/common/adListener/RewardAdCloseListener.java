/*
 * Close callback for rewarded ads, with a finished flag and a count.
 */
package com.bridarel.knifehit.bounty.base.ad.common.adListener;

public interface RewardAdCloseListener {

    void adClose(boolean finished, int times);
}
