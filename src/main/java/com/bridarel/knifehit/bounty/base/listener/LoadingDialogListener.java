/*
 * Callback signalling that the loading dialog has finished.
 */
package com.bridarel.knifehit.bounty.base.listener;

public interface LoadingDialogListener {

    void finish();
}
