/*
 * Starts MyFirebaseMessagingService with intents shaped like pushed messages and checks its log
 * lines under the FireBasePushService tag. Each delivery builds, starts and destroys a fresh
 * service, so only the shared log carries over between messages. It then checks that
 * FirebaseUtil.checkToken shows the instance token in a toast.
 */
package com.bridarel.knifehit.bounty.base.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void pushedDataAndNotificationAreHandledAndTokenIsToasted() {
        // The data map logged below must hold only reward=5, so the routing, message id and
        // notification extras stay out of it.
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender_j13")
                .putExtra("google.message_id", "m1").putExtra("reward", "5")
                .putExtra("gcm.notification.body", "Come back"));
        List<String> logs = logs();
        assertTrue(logs.toString(), logs.contains("received data Message: {reward=5}")
                && logs.contains("remoteMessage getMessageId: m1")
                && logs.contains("Message Notification Body: Come back"));

        // a notification alone skips the data handling
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.notification.body", "Only text"));
        logs = logs();
        assertTrue(logs.contains("Message Notification Body: Only text"));
        // Exactly one "Short lived task is done." line across both deliveries: it comes from the
        // data branch, which the notification-only message skips.
        assertEquals(1, Collections.frequency(logs, "Short lived task is done."));

        FirebaseUtil.checkToken(RuntimeEnvironment.getApplication());
        // The toast only appears once the main looper has run the work checkToken posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("token:" + FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(),
                ShadowToast.getTextOfLatestToast());
    }

    private static void deliver(Intent intent) {
        // startCommand(0, 1) passes flags 0 and start id 1; destroy ends the service so each
        // message gets a new one.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1).destroy();
    }

    private static List<String> logs() {
        return ShadowLog.getLogsForTag("FireBasePushService").stream().map(l -> l.msg).collect(Collectors.toList());
    }
}
