/*
 * An apple reward: getType always gives TYPE_APPLE (0), and getCashValue truncates the stored
 * amount to a whole number, so 87.6f gives 87.0f.
 */
package com.bridarel.knifehit.bounty.base.reward;

public class AppleBean extends RewardBean {
    private int type = this.TYPE_APPLE;

    public AppleBean(int level, float cashValue, int dayTimes, int allTimes) {
        super(level, cashValue, dayTimes, allTimes);
    }

    @Override
    public float getCashValue() {
        return (int) super.getCashValue();
    }

    @Override
    public int getType() {
        return this.TYPE_APPLE;
    }
}
