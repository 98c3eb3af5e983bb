/*
 * Sends Messages, as the Unity game would, to the handler that KnifeApp creates at startup, then
 * reads the effects back from shared preferences. what 0 marks the money as received, what 1
 * carries a money JSON, and what 2 carries a level JSON whose type decides which counters rise.
 * send posts each message and idles the main looper, so the message is handled before the asserts
 * run. Each test expects its counters to start at zero.
 */
package com.bridarel.knifehit.bounty.base.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.bridarel.knifehit.bounty.KnifeApp;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** What the Unity game sends to KnifeApp.sMessengerHandler. */
@RunWith(RobolectricTestRunner.class)
public class MessengerHandlerTest {

    private final SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();

    @Test
    public void unityMessagesReachPreferences() {
        // made at start on the main looper, it has asked Unity for the money
        MessengerHandler handler = KnifeApp.sMessengerHandler;
        assertSame(Looper.getMainLooper(), handler.getLooper());
        List<String> sent = UnityPlayer.getSentMessages();
        // Only the last message sent to Unity is checked, and it must be the money request.
        assertEquals("Messenger.GetCurrentMoney()", sent.get(sent.size() - 1));
        // This stays false until a what-0 message arrives.
        assertFalse(handler.getCurrentMoney());

        send(0, null);
        assertTrue(handler.getCurrentMoney());

        // The fields map as follows: localCurrency goes to current_count, dollars goes to
        // trans_count and getDollars, and currencySymbol goes to current_symbol. The code field is
        // not checked.
        send(1, "{\"dollars\":\"1.50\",\"code\":\"BRL\",\"localCurrency\":\"7.80\",\"currencySymbol\":\"R$\"}");
        assertEquals("7.80", prefs.getString("current_count", ""));
        assertEquals("1.50", prefs.getString("trans_count", ""));
        assertEquals("R$", prefs.getString("current_symbol", ""));
        assertEquals("1.50", handler.getDollars());

        send(2, "{\"type\":\"1\"}");
        assertEquals(1, prefs.getInt("key_level", 0));
    }

    @Test
    public void levelTypesCountTheirKeysAndBadTypesNothing() {
        send(2, "{\"type\":\"2\"}");
        // Type 2 raises key_level and key_boss_level. Type 3 raises key_level and key_cash_level,
        // so the counts go from (1,1,0) to (2,1,1).
        assertLevels(1, 1, 0);
        send(2, "{\"type\":\"3\"}");
        assertLevels(2, 1, 1);
        send(2, "{\"type\":\"boss\"}");
        send(2, "{\"type\":\"4\"}");
        send(2, "{}");
        // A non-numeric type, an unknown type and a missing type all leave the counters alone, and
        // none of them stops later messages from being handled.
        assertLevels(2, 1, 1);

        // no symbol from Unity: dollars
        send(1, "{\"dollars\":\"2\",\"localCurrency\":\"2\"}");
        assertEquals("$", prefs.getString("current_symbol", ""));
    }

    private void assertLevels(int level, int boss, int cash) {
        assertEquals(level, prefs.getInt("key_level", -1));
        assertEquals(boss, prefs.getInt("key_boss_level", -1));
        assertEquals(cash, prefs.getInt("key_cash_level", -1));
    }

    private static void send(int what, String json) {
        // The JSON travels as the Message's obj and the selector as what, with the handler as the
        // target.
        Message.obtain(KnifeApp.sMessengerHandler, what, json).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
