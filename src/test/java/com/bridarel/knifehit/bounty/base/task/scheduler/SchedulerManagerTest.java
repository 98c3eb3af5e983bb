/*
 * Drives SchedulerManager with a task that counts its runs, using Robolectric's AlarmManager
 * shadow. Each run is fired by sending the task's PendingIntent by hand, and draining the main
 * looper then delivers that broadcast to the manager. The test shows four things: a plain
 * broadcast with the same action and key does not run the task; a stopped task is skipped; a task
 * with interval 0 runs once and is then removed along with its alarm; and two tasks that share an
 * action keep separate alarms. The finally block calls destory so that later tests build a new
 * singleton.
 */
package com.bridarel.knifehit.bounty.base.task.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SchedulerManagerTest {

    private static class CountingTask extends SchedulerTask {
        /**
         * Counts execute calls; this is the only way the test can tell whether a delivered
         * broadcast reached the task.
         */
        int runs;

        CountingTask(String key, String action, long interval) {
            setKey(key);
            setIntentAction(action);
            setIntervalTime(interval);
            // The start time is a minute ahead, so any run seen in the test comes from an explicit
            // send().
            setStartTime(System.currentTimeMillis() + 60_000);
        }

        @Override
        public void execute() {
            runs++;
        }
    }

    @Test
    public void runsOnlyTokenedBroadcastsOfLiveTasksAndEndsOneShotTasks() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Built once for the whole test; the finally block below tears it down even if an
        // assertion fails.
        SchedulerManager manager = SchedulerManager.getInstance(app);
        try {
            CountingTask period = new CountingTask("rule_period", ISchedulerConstants.SCHEDULER_ACTION_SUBS_BILLING_CHECK, 60_000);
            manager.executeTask(period);
            // without the token: ignored
            app.sendBroadcast(new Intent(period.getIntentAction()).setPackage(app.getPackageName())
                    .putExtra(ISchedulerConstants.KEY_SCHEDULER_TASK, period.getKey()));
            // Broadcasts are delivered through the main looper, so runs cannot change until the
            // looper is idled.
            idle();
            assertEquals(0, period.runs);
            // This is the PendingIntent that executeTask attached to the task; unlike the plain
            // broadcast above, it makes the task run.
            period.getPendingIntent().send();
            idle();
            assertEquals(1, period.runs);
            // a stopped task is not run
            period.setIsStop(true);
            period.getPendingIntent().send();
            idle();
            assertEquals(1, period.runs);

            // interval 0: runs once, then the task is stopped, dropped and its alarm cancelled
            CountingTask once = new CountingTask("rule_once", ISchedulerConstants.SCHEDULER_ACTION_UPLOAD_STAT_INFO, 0);
            manager.executeTask(once);
            // The intent is saved first, because after its single run the task no longer holds it.
            PendingIntent onceIntent = once.getPendingIntent();
            onceIntent.send();
            idle();
            assertEquals(1, once.runs);
            assertTrue(once.isStop());
            assertNull(once.getPendingIntent());
            // The alarm is found by comparing the intent object itself, so only this task's alarm
            // counts.
            assertTrue(alarms.getScheduledAlarms().stream().noneMatch(a -> a.operation == onceIntent));
            // Sending the saved intent again after cancellation must not run the task a second
            // time.
            onceIntent.send();
            idle();
            assertEquals(1, once.runs);

            // two tasks of one action keep their own alarm and key: stopping one leaves the other
            CountingTask first = new CountingTask("rule_first", ISchedulerConstants.SCHEDULER_ACTION_UPLOAD_STAT_INFO, 60_000);
            CountingTask second = new CountingTask("rule_second", ISchedulerConstants.SCHEDULER_ACTION_UPLOAD_STAT_INFO, 60_000);
            manager.executeTask(first);
            manager.executeTask(second);
            manager.stopTask(first);
            // Stopping the first task must leave the second task's alarm scheduled, even though
            // both use the same action.
            assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> a.operation == second.getPendingIntent()));
            second.getPendingIntent().send();
            idle();
            assertEquals(0, first.runs);
            assertEquals(1, second.runs);
        } finally {
            SchedulerManager.destory();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
