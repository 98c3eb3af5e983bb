/*
 * Action strings and the intent extra key for scheduler alarms. SchedulerManager's receiver
 * handles only these two actions.
 */
package com.bridarel.knifehit.bounty.base.task.scheduler;

public interface ISchedulerConstants {

    // task intent action
    public static final String SCHEDULER_ACTION_SUBS_BILLING_CHECK = "scheduler_action_subs_billing_check";   // 订阅检测
    public static final String SCHEDULER_ACTION_UPLOAD_STAT_INFO = "scheduler_action_upload_stat_info";  // 上传统计信息

    // intent key
    public static final String KEY_SCHEDULER_TASK = "key_scheduler_task";
}
