/*
 * Callback that receives an integer status from a data response.
 */
package com.bridarel.knifehit.bounty.base.listener;

public interface DataResponseListener {

    void showDiffStatus(int status);
}
