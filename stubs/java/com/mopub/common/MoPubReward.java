/* Stand-in for the MoPub ads SDK (not available here): only what this app calls. */
package com.mopub.common;

/** The reward granted for a completed rewarded video. */
public class MoPubReward {
    private final int amount;

    public MoPubReward(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
