/*
 * Follows the daily keep report end to end. The app starts MainServer after 3 s, the service is
 * built from that intent, and 1 s later it schedules a wake-up alarm one day ahead. Firing that
 * alarm sends a one_day_inter_keep event with operationType 2 to StubServer and schedules the next
 * alarm a day later. The same broadcast sent by hand without the scheduler's token is ignored.
 * drainBackground and waitFor let work on MessageHandler and network threads finish before each
 * check.
 */
package com.bridarel.knifehit.bounty.base;

import static com.bridarel.knifehit.bounty.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridarel.knifehit.bounty.TestSupport;
import com.bridarel.knifehit.bounty.base.task.scheduler.ISchedulerConstants;
import com.bridarel.knifehit.bounty.base.util.MessageHandler;
import com.drabevan.recorder.ad.subs.StatInfoTask;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainServerTest {

    /**
     * One day, 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void mainServerReportsOneDayKeepDailyWhenTheAlarmFires() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 3 s of looper time, when KnifeApp starts MainServer, as KnifeAppTest checks.
        idleFor(3000);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MainServer.class.getName(), started.getComponent().getClassName());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        // Robolectric records started services instead of running them, so the service is built
        // from the captured intent and given one start command.
        ServiceController<MainServer> service = Robolectric.buildService(MainServer.class, started).create().startCommand(0, 1);
        // Listens on BaseRetrofit's port, so the service's uploads reach it.
        StubServer server = TestSupport.startServer();
        try {
            // Nothing is scheduled at 999 ms; the next millisecond brings the alarm, which pins
            // the delay at 1 s.
            idleFor(999);
            drainBackground();
            assertNull(alarms.peekNextScheduledAlarm());
            // before is read ahead of the scheduling step and the upper bound after it, so the
            // trigger must be one day after some moment in between.
            long before = System.currentTimeMillis();
            idleFor(1);
            waitFor(() -> alarms.peekNextScheduledAlarm() != null);
            ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertTrue(alarm.getTriggerAtMs() >= before + DAY && alarm.getTriggerAtMs() <= System.currentTimeMillis() + DAY);

            // Counted before firing, so the check below measures only what follows.
            int logged = Collections.frequency(analytics.getLoggedEvents(), "one_day_inter_keep");
            // Taken before firing, so the next alarm must be at least a day after this.
            long fired = System.currentTimeMillis();
            alarms.fireAlarm(alarm);
            waitFor(() -> server.events().stream().anyMatch(e -> e.contains("\"event\":\"one_day_inter_keep\"")));
            assertTrue(server.events().stream().anyMatch(e -> e.contains("\"event\":\"one_day_inter_keep\"") && e.contains("\"operationType\":2")));
            // Still one alarm: the next day's alarm takes the fired one's place rather than adding
            // a second.
            assertEquals(1, alarms.getScheduledAlarms().size());
            assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() >= fired + DAY);

            // the same broadcast without the scheduler's token does nothing
            app.sendBroadcast(new Intent(ISchedulerConstants.SCHEDULER_ACTION_UPLOAD_STAT_INFO).setPackage(app.getPackageName())
                    .putExtra(ISchedulerConstants.KEY_SCHEDULER_TASK, StatInfoTask.Companion.getSTAT_CHECK_KEY()));
            shadowOf(Looper.getMainLooper()).idle();
            drainBackground();
            // Only the fired alarm was logged; the hand-made broadcast added nothing.
            assertEquals(logged + 1, Collections.frequency(analytics.getLoggedEvents(), "one_day_inter_keep"));
        } finally {
            // Stopping both keeps this service and the server's port out of later tests.
            service.destroy();
            server.stop();
        }
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until MessageHandler's queue has run everything already due. */
    private static void drainBackground() {
        AtomicBoolean done = new AtomicBoolean();
        // The marker is posted behind anything already queued, so once it has run, that work has
        // run too.
        MessageHandler.postRunnable(() -> done.set(true));
        waitFor(done::get);
    }
}
