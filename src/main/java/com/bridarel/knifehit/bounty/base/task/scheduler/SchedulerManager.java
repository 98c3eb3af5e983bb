/*
 * Runs SchedulerTasks through AlarmManager broadcasts inside this app. executeTask stores a task
 * by key and builds a broadcast intent limited to this package, carrying the task key and a
 * per-instance token. It then sets an RTC_WAKEUP alarm for the task's start time. The receiver,
 * registered once in the constructor, rejects foreign tokens, looks up the task, runs it and
 * either reschedules it through executeTask or stops it. PERIOD tasks repeat by interval; CLOCKING
 * tasks repeat the next day at their hour. The task map is shared between caller threads and the
 * receiver and is guarded by its own lock.
 */
package com.bridarel.knifehit.bounty.base.task.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.bridarel.knifehit.bounty.base.util.LogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

/**
 * 主要负责调度器的管理，统一广播接收和任务的管理。方便统一注册系统广播
 */
public class SchedulerManager {

    private static final String TAG = "SchedulerManager";

    /**
     * Created by the first getInstance call and cleared by destory, after which the next
     * getInstance call builds a new instance.
     */
    private static SchedulerManager sInstance;

    private AlarmManager mAlarmManager;

    private Context mContext;

    /**
     * Tasks keyed by getKey(). Executing another task with the same key replaces the stored one.
     */
    private HashMap<String, SchedulerTask> mHashMap;

    private BroadcastReceiver mBroadcastReceiver;

    private static final boolean DEBUG = false;

    private static final String EXTRA_SCHEDULER_TOKEN = "extra_scheduler_token";

    /**
     * Regenerated for each instance, so alarms scheduled by an earlier instance carry a different
     * token and are ignored.
     */
    private final String mToken = UUID.randomUUID().toString();

    /**
     * A null context leaves every field null, so executeTask returns early and stopTask does
     * nothing.
     */
    private SchedulerManager(Context context) {
        if (context != null) {
            mContext = context;
            mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            mHashMap = new HashMap<String, SchedulerTask>();
            initBroadcastReceiver(context);
        }
    }

    private void initBroadcastReceiver(Context context) {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (ISchedulerConstants.SCHEDULER_ACTION_SUBS_BILLING_CHECK.equals(action)
                        || ISchedulerConstants.SCHEDULER_ACTION_UPLOAD_STAT_INFO.equals(action)
                ) {
                    // Drops broadcasts of these actions that don't carry this instance's token.
                    if (!mToken.equals(intent.getStringExtra(EXTRA_SCHEDULER_TOKEN))) {
                        return;
                    }
                    final String taskKey = intent.getStringExtra(ISchedulerConstants.KEY_SCHEDULER_TASK);
                    if (!TextUtils.isEmpty(taskKey) && mHashMap != null) {
                        SchedulerTask schedulerTask = null;
                        if (mHashMap != null) {
                            synchronized (mHashMap) {
                                schedulerTask = mHashMap.get(taskKey);
                            }
                        }
                        // 任务不存在或者被停止了，就不需要处理
                        if (schedulerTask == null || schedulerTask.isStop()) {
                            return;
                        }
                        LogUtil.d(TAG, "onReceive()---taskKey：" + taskKey + " action: " + action);
                        if (schedulerTask.getTaskType() == SchedulerTask.TaskType.PERIOD) {   // 周期性任务直接执行
                            schedulerTask.execute();
                            // The next trigger is measured from when the broadcast is handled. For
                            // example, a 3,600,000 ms interval handled at 10:00:05 fires next at
                            // 11:00:05, so delays accumulate.
                            if (schedulerTask.getIntervalTime() > 0) {   // 间隔时间大于0表示可以一直执行
                                schedulerTask.setStartTime(System.currentTimeMillis() + schedulerTask.getIntervalTime());
                                executeTask(schedulerTask); // 执行下个周期时间的任务（更新时间并且重新注册广播）
                            } else {
                                // 间隔时间不大于0，表示只执行一次了，执行后就可以对任务销毁
                                stopTask(schedulerTask);
                            }
                        } else if (schedulerTask.getTaskType() == SchedulerTask.TaskType.CLOCKING) {  // 定点周期性任务
                            Calendar calendar = Calendar.getInstance();
                            final int curHour = calendar.get(Calendar.HOUR_OF_DAY);
                            final int curMinute = calendar.get(Calendar.MINUTE);
                            final int clockHour = schedulerTask.getClockTriggerTime();
                            if (DEBUG) {
                                LogUtil.d(TAG, "onReceive()---taskKey：" + taskKey + " 定点时间：" + clockHour + "," +
                                        "当前时间：" + curHour + ":" + curMinute);
                            }
                            // 到达定点时间，在0到5分钟之内的
                            if (curHour == clockHour && curMinute < 5) {
                                schedulerTask.execute();
                            }
                            // 执行下一天的定点任务
                            if (clockHour > 0) {   // 定点时间大于0表示可以一直执行
                                // Tomorrow at clockHour:00:00, whether or not today's run
                                // happened. Milliseconds keep their current value.
                                calendar.add(Calendar.DATE, 1);  // 到了第二天
                                calendar.set(Calendar.HOUR_OF_DAY, clockHour);
                                calendar.set(Calendar.MINUTE, 0);
                                calendar.set(Calendar.SECOND, 0);
                                schedulerTask.setStartTime(calendar.getTimeInMillis());
                                executeTask(schedulerTask); // 执行下个周期时间的任务（更新时间并且重新注册广播）
                            } else {
                                // 时间不大于0，表示不再执行，执行后就可以对任务销毁
                                stopTask(schedulerTask);
                            }

                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ISchedulerConstants.SCHEDULER_ACTION_SUBS_BILLING_CHECK);
        filter.addAction(ISchedulerConstants.SCHEDULER_ACTION_UPLOAD_STAT_INFO);

        // Registered dynamically on the stored context, and it stays registered until cleanup.
        context.registerReceiver(mBroadcastReceiver, filter);
    }


    /**
     * The context is used only on the first call; later arguments are ignored.
     */
    public synchronized static SchedulerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SchedulerManager(context);
        }
        return sInstance;
    }


    public void executeTask(final SchedulerTask task) {
        // The task key must be non-null, because its hashCode becomes the PendingIntent request
        // code below.
        if (mContext == null || mAlarmManager == null || task == null || TextUtils.isEmpty(task.getIntentAction())) {
            return;
        }
        if (mHashMap != null) {
            synchronized (mHashMap) {
                // The task is stored before the alarm is set, so the receiver can always find it
                // by key.
                mHashMap.put(task.getKey(), task);
            }
        } else {
            return;
        }

        Intent intent = new Intent(task.getIntentAction());
        // Limiting the intent to this package keeps delivery inside the app.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(ISchedulerConstants.KEY_SCHEDULER_TASK, task.getKey());
        intent.putExtra(EXTRA_SCHEDULER_TOKEN, mToken);
        // 请求码用任务 key，同一 action 的不同任务各有自己的 PendingIntent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, task.getKey().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        task.setPendingIntent(pendingIntent);
        // 注册广播的调度
        long triggerTime = task.getStartTime();
        try {
            // Wall-clock time that wakes the device. A SecurityException is only logged, and the
            // task stays in the map without an alarm.
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } catch (SecurityException e) {
            LogUtil.d(TAG, "SecurityException");
        }

        LogUtil.d(TAG, "executeTask()---taskKey：" + task.getKey());
    }

    public void stopTask(String taskKey) {
        if (TextUtils.isEmpty(taskKey)) {
            return;
        }

        if (mHashMap != null) {
            SchedulerTask task = null;
            synchronized (mHashMap) {
                // The task is removed under the lock first, so a concurrent receiver lookup gets
                // null. It is then marked stopped, its alarm is cancelled and it is destroyed.
                task = mHashMap.remove(taskKey);
            }
            if (task != null) {
                task.setIsStop(true);
                PendingIntent pendingIntent = task.getPendingIntent();
                if (pendingIntent != null) {
                    if (mAlarmManager != null) {
                        mAlarmManager.cancel(pendingIntent);
                    }
                }
                task.destory(); // 任务销毁
            }
        }
    }

    public void stopTask(SchedulerTask task) {
        if (task != null) {
            stopTask(task.getKey());
        }
    }

    /**
     * Unregisters the receiver, stops every task and clears context and alarm manager. Afterwards
     * executeTask returns early for this instance.
     */
    private void cleanup() {
        if (mBroadcastReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = null;
        if (mHashMap != null) {
            synchronized (mHashMap) {
                SchedulerTask task = null;
                // Entries are only read inside the loop and removed afterwards by clear(), so the
                // key set isn't changed during iteration.
                for (String key : mHashMap.keySet()) {
                    task = mHashMap.get(key);
                    if (task != null) {
                        task.setIsStop(true);
                        PendingIntent pendingIntent = task.getPendingIntent();
                        if (pendingIntent != null) {
                            if (mAlarmManager != null) {
                                mAlarmManager.cancel(pendingIntent);
                            }
                        }
                        task.destory(); // 任务销毁
                    }
                }
                mHashMap.clear();
            }
        }
        mAlarmManager = null;
        mContext = null;
    }

    /**
     * Synchronized on the class like getInstance, so cleanup and creation can't interleave.
     */
    public synchronized static void destory() {
        if (sInstance != null) {
            sInstance.cleanup();
            sInstance = null;
        }
    }


}
