/*
 * Checks how LevelCashView handles a claim and its countdown, using a view built on the
 * application context. setStatus gives the slot its state, index and listener. Tapping a lit slot
 * records the claim in preferences and reports action 0. The countdown to the next midnight
 * reports action 1 when it runs out. The second test shows that setting another status cancels a
 * countdown that is already running.
 */
package com.bridarel.knifehit.bounty.base.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelCashViewTest {

    @Test
    public void claimedSlotTakesNoMoreTapsButItsMidnightCountdownReachesTheListener() {
        SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();
        List<Integer> actions = new ArrayList<>();
        LevelCashView slot = new LevelCashView(RuntimeEnvironment.getApplication());
        // A lit cash slot at index 2, whose actions are collected in the list; the other arguments
        // are not asserted.
        slot.setStatus(LevelCashView.CASH_LIGHT, 2, false, actions::add, false);

        slot.performClick();
        // A slot that has already been claimed ignores the second tap, so the listener hears one
        // action.
        slot.performClick();
        assertEquals("one claim", Arrays.asList(0), actions);
        assertTrue(prefs.getBoolean("key_task_reward_level_2", false));
        assertEquals("the day's first claimed slot", 2, prefs.getInt("key_cash_has_got_index", -1));

        // the countdown runs one tick a second down to the next midnight, then asks for a refresh
        long seconds = (LevelCashView.getTomorrowBeginTime() - System.currentTimeMillis()) / 1000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView time = slot.findViewById(R.id.cash_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        // Shown as two digits each for hours, minutes and seconds, after one tick.
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds + 2));
        // Action 1 comes once the countdown ends, after the earlier claim's action 0.
        assertEquals(Arrays.asList(0, 1), actions);
    }

    @Test
    public void anotherStatusStopsTheRunningCountdown() {
        LevelCashView slot = new LevelCashView(RuntimeEnvironment.getApplication());
        TextView time = slot.findViewById(R.id.cash_time);
        // CASH_HAS_GET starts the countdown, and a null listener is accepted.
        slot.setStatus(LevelCashView.CASH_HAS_GET, 0, true, null, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, time.getVisibility());

        slot.setStatus(LevelCashView.CASH_NO_REACH, 0, false, null, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The new status hides the time with INVISIBLE, not GONE, and clears its text.
        assertEquals(View.INVISIBLE, time.getVisibility());
        assertEquals("", time.getText().toString());
    }
}
