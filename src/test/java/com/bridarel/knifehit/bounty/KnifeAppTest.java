/*
 * Checks what the application does at start: Robolectric creates KnifeApp before the test runs,
 * which sets the messenger handler, sends Unity the GetCurrentMoney message and configures the
 * tracker, then starts MainServer three seconds later.
 */
package com.bridarel.knifehit.bounty;

import static com.bridarel.knifehit.bounty.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridarel.knifehit.bounty.base.MainServer;
import com.kochava.base.Tracker;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KnifeAppTest {

    @Test
    public void mainProcessStartStartsEachPartAndMainServerAfterThreeSeconds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof KnifeApp);
        assertNotNull(KnifeApp.sMessengerHandler);
        assertTrue(UnityPlayer.getSentMessages().contains("Messenger.GetCurrentMoney()"));
        assertNotNull("Kochava configured", Tracker.getDeviceId());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // At 2.9 s of looper time MainServer has not been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(app.peekNextStartedService());
        // 200 ms more passes the 3 s mark; waitFor then keeps idling in case the start arrives
        // through further posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> app.peekNextStartedService() != null);
        Intent started = app.getNextStartedService();
        assertEquals(MainServer.class.getName(), started.getComponent().getClassName());
    }
}
