/*
 * Load-result callback carrying the entrance; UnityTool's shared listener only logs it.
 */
package com.bridarel.knifehit.bounty.base.ad.common.adListener;

public interface AdLoadedListener {

    void adLoaded(String entrance, boolean success);
}
