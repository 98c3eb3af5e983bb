/*
 * Abstract task description: subclasses supply execute, and the fields hold the key, start time,
 * interval, broadcast action, task type, daily trigger time, attached PendingIntent and a stop
 * flag. The type starts as PERIOD.
 */
package com.bridarel.knifehit.bounty.base.task.scheduler;

import android.app.PendingIntent;

/**
 * 调度任务：由 SchedulerManager 通过闹钟和广播执行
 */
public abstract class SchedulerTask {

    public enum TaskType {
        PERIOD,     // 周期性任务
        CLOCKING    // 每天定点任务
    }

    private String key;
    private long startTime;
    private long intervalTime;
    private String intentAction;
    private TaskType taskType = TaskType.PERIOD;
    private int clockTriggerTime;
    private PendingIntent pendingIntent;
    /**
     * Defaults to false and changes only through setIsStop.
     */
    private boolean isStop;

    public abstract void execute();

    /**
     * Only drops the PendingIntent reference. It cancels nothing itself, and all other fields keep
     * their values.
     */
    public void destory() {
        pendingIntent = null;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public String getIntentAction() {
        return intentAction;
    }

    public void setIntentAction(String intentAction) {
        this.intentAction = intentAction;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public int getClockTriggerTime() {
        return clockTriggerTime;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setIsStop(boolean isStop) {
        this.isStop = isStop;
    }
}
