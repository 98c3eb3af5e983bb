/*
 * Callback telling whether the rate dialog was actually shown.
 */
package com.bridarel.knifehit.bounty.base.listener;

public interface RateDialogListener {

    void finish(boolean shown);
}
