/*
 * Sends statistics events through StatisticsManager and checks where they end up: in the lines
 * recorded by a StubServer that TestSupport starts, and in Firebase Analytics' logged events.
 * Uploads finish asynchronously, so waitFor polls until the expected state appears. The second
 * test starts no server, so every upload fails, and it counts the "statistics fail" log lines
 * written under TagConst.STATISTICS.
 */
package com.bridarel.knifehit.bounty.base.stat;

import static com.bridarel.knifehit.bounty.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridarel.knifehit.bounty.KnifeApp;
import com.bridarel.knifehit.bounty.TestSupport;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    @Test
    public void eventReachesServerWithEncryptedDeviceAndFirebase() throws Exception {
        StubServer server = TestSupport.startServer();
        try {
            StatisticsManager.setStatWithInfo("j3_event", "j3_entrance", "j3_location", "j3_remark");
            // The upload runs off the test thread, so the test polls instead of asserting at once.
            waitFor(() -> server.events().stream().anyMatch(e -> e.contains("j3_event")));
            // The get() cannot fail here, because waitFor has just seen a matching line.
            String line = server.events().stream().filter(e -> e.contains("j3_event")).findFirst().get();
            assertTrue(line, line.contains("\"entrance\":\"j3_entrance\"") && line.contains("\"remark\":\"j3_remark\""));
            // the header decrypts to this device's Mobile
            assertTrue(line, line.contains("device={") && line.contains("\"packageName\":\"com.bridarel.knifehit.bounty\"")
                    && line.contains("\"appVersion\":48"));
            // The same event name must also be logged to Firebase Analytics, in addition to
            // reaching the server.
            assertTrue(FirebaseAnalytics.getInstance(KnifeApp.getAppContext()).getLoggedEvents().contains("j3_event"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServerIsTriedThreeTimesAndLoggedToFirebaseOnce() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(KnifeApp.getAppContext());
        // Taking a baseline count means any earlier "j3_down" events do not affect the comparison
        // below.
        int before = Collections.frequency(analytics.getLoggedEvents(), "j3_down");
        StatisticsManager.setStatWithInfoByType("j3_down", 2);
        // Each failed attempt logs one line, so a count of three means three tries were made,
        // while Firebase gets only one event.
        waitFor(() -> failures() == 3);
        assertEquals(before + 1, Collections.frequency(analytics.getLoggedEvents(), "j3_down"));
    }

    private static long failures() {
        // The match is on the exact message, so other lines under the same tag are not counted.
        return ShadowLog.getLogsForTag(TagConst.STATISTICS).stream().filter(l -> l.msg.equals("statistics fail")).count();
    }
}
