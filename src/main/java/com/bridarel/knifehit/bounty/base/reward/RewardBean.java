/*
 * Holds one reward tier: its level, its amount, and how many times it may be granted per day and
 * in total. The type field starts at 0, the same as TYPE_APPLE, until setType is called;
 * subclasses override getType instead.
 */
package com.bridarel.knifehit.bounty.base.reward;

public class RewardBean {
    private float cashValue;
    private int allTimes;
    private int dayTimes;
    private int level;
    private int type;
    /**
     * These two are per-object int fields, not static constants, and subclasses read them through
     * this.
     */
    public int TYPE_APPLE = 0;
    public int TYPE_CASH = 1;

    public RewardBean(int level, float cashValue, int dayTimes, int allTimes) {
        this.level = level;
        this.cashValue = cashValue;
        this.dayTimes = dayTimes;
        this.allTimes = allTimes;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDayTimes() {
        return this.dayTimes;
    }

    public void setDayTimes(int dayTimes) {
        this.dayTimes = dayTimes;
    }

    public int getAllTimes() {
        return this.allTimes;
    }

    public void setAllTimes(int allTimes) {
        this.allTimes = allTimes;
    }

    public float getCashValue() {
        return this.cashValue;
    }

    public void setCashValue(float cashValue) {
        this.cashValue = cashValue;
    }

    @Override
    public String toString() {
        // Calls getType rather than reading the field, so a subclass's fixed type is the one
        // shown.
        return "RewardBean{type=" + getType() + ", level=" + this.level + ", cashValue=" + this.cashValue + ", dayTimes=" + this.dayTimes + ", allTimes=" + this.allTimes + '}';
    }
}
