/*
 * Close callback for interstitial ads; UnityTool sends false when no ad existed.
 */
package com.bridarel.knifehit.bounty.base.ad.common.adListener;

public interface AdCloseListener {

    void adClose(boolean isFinish);
}
