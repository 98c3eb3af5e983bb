/*
 * Carries one task's data. Each SerializedName gives the snake_case JSON key that Gson maps to the
 * field, and the getters and setters read and write every field unchanged.
 */
package com.bridarel.knifehit.bounty.base.recycler.taskModule;

import com.google.gson.annotations.SerializedName;

public class TaskBean {
    /**
     * Gson finds no no-argument constructor here, so objects it parses from JSON skip the
     * constructor below, and keys missing from the JSON leave their fields at 0, false or null.
     */
    @SerializedName("completed_number")
    private int completedNumber;
    @SerializedName("complete_available")
    private boolean completeAvailable;
    @SerializedName("gold_coin")
    private int goldCoin;
    @SerializedName("icon")
    private int icon;
    @SerializedName("target_number")
    private int targetNumber;
    @SerializedName("task_code")
    private String taskCode;
    @SerializedName("title")
    private String title;

    /**
     * Builds a task in code with targetNumber 3 and completeAvailable true. The early assignment
     * of 1 is replaced by the completedNumber parameter, so new TaskBean(code, title, icon, 2)
     * ends with 2 against a target of 3. goldCoin stays 0 until setGoldCoin is called.
     */
    public TaskBean(String taskCode, String title, int icon, int completedNumber) {
        this.completedNumber = 1;
        this.targetNumber = 3;
        this.completeAvailable = true;
        this.taskCode = taskCode;
        this.title = title;
        this.icon = icon;
        this.completedNumber = completedNumber;
    }

    public String getTaskCode() {
        return this.taskCode;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getGoldCoin() {
        return this.goldCoin;
    }

    public void setGoldCoin(int goldCoin) {
        this.goldCoin = goldCoin;
    }

    public int getIcon() {
        return this.icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getCompletedNumber() {
        return this.completedNumber;
    }

    public void setCompletedNumber(int completedNumber) {
        this.completedNumber = completedNumber;
    }

    public int getTargetNumber() {
        return this.targetNumber;
    }

    public void setTargetNumber(int targetNumber) {
        this.targetNumber = targetNumber;
    }

    public boolean isCompleteAvailable() {
        return this.completeAvailable;
    }

    public void setCompleteAvailable(boolean completeAvailable) {
        this.completeAvailable = completeAvailable;
    }
}
