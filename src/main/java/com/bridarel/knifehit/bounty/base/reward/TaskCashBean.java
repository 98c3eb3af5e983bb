/*
 * A cash reward: getType always gives TYPE_CASH (1), and getCashValue returns the amount
 * unchanged, so fractions such as 0.03 are kept.
 */
package com.bridarel.knifehit.bounty.base.reward;

public class TaskCashBean extends RewardBean {
    private int type = this.TYPE_CASH;

    public TaskCashBean(int level, float cashValue, int dayTimes, int allTimes) {
        super(level, cashValue, dayTimes, allTimes);
    }

    @Override
    public float getCashValue() {
        return super.getCashValue();
    }

    @Override
    public int getType() {
        return this.TYPE_CASH;
    }
}
