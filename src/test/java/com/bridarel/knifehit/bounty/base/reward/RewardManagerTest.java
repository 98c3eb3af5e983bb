/*
 * Checks how RewardManager hands out task and lucky rewards and resets its daily state, using the
 * shared preferences that the manager keeps its counts in. Before each test, the setup gets the
 * singleton and runs checkStoreData, so every test starts on the current day. newDay backdates the
 * stored date by one day. The first test expects reward draws made after newDay to see a fresh day
 * without calling checkStoreData itself. The second test writes day-scoped values and then checks
 * which ones the reset clears and which all-time counts it keeps.
 */
package com.bridarel.knifehit.bounty.base.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardManagerTest {

    /**
     * The keys below are string literals, so if a key in RewardManager is renamed, these reads
     * silently fall back to their defaults and the asserts fail on those defaults.
     */
    private final SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();
    private RewardManager manager;

    @Before
    public void today() {
        manager = RewardManager.getInstance();
        // Run before every test so that a date left over from an earlier test is reset before any
        // reward is drawn.
        RewardManager.checkStoreData();
    }

    /** the stored day becomes yesterday, as after midnight */
    private void newDay() {
        // The L on the last factor makes the product a long: 24 * 3600 = 86,400 fits in an int,
        // and times 1000L gives 86,400,000 ms, which is one day.
        prefs.putLong("key_reward_get_newest_date", System.currentTimeMillis() - 24 * 3600 * 1000L);
    }

    private static String show(RewardBean b) {
        // Every bean that is not an AppleBean is labelled as cash, so a new bean type would print
        // as cash here.
        return (b instanceof AppleBean ? "apple " : "cash ") + b.getCashValue();
    }

    @Test
    public void taskRewardsGoDownTheTableWithinDayAndAllTimeCaps() {
        // apples only without cash: level 4 (87) once a day and twice in all, then level 6 (66)
        assertEquals("apple 87.0", show(manager.getTaskReward(false)));
        // Level 4 has already been given once today, so the same day's second draw falls to level
        // 6.
        assertEquals("apple 66.0", show(manager.getTaskReward(false)));
        newDay();
        assertEquals("apple 87.0", show(manager.getTaskReward(false)));
        newDay();
        // Level 4 has now been given on two days, which reaches its all-time cap even though the
        // day is fresh.
        assertEquals("all-time cap of level 4", "apple 66.0", show(manager.getTaskReward(false)));
        // with cash: level 1 (0.03) twice in all, then level 2 (0.02)
        assertEquals("cash 0.03", show(manager.getTaskReward(true)));
        assertEquals("cash 0.03", show(manager.getTaskReward(true)));
        // The third cash draw skips level 1 once that level's all-time count of two is used.
        assertEquals("cash 0.02", show(manager.getTaskReward(true)));
        // the lucky table counts apart: its level 6 (50) is still free although the task table's level 6 was used today
        assertEquals("apple 88.0", show(manager.getLuckyReward(false)));
        assertEquals("apple 50.0", show(manager.getLuckyReward(false)));
        assertEquals("apple 100.0", show(manager.getLuckyReward(false)));
    }

    @Test
    public void aNewDayResetsTheDayButKeepsTheAllTimeCounts() {
        manager.getTaskReward(false);
        prefs.putInt("key_level", 30);
        prefs.putInt("key_lucky_reward_times", 7);
        prefs.putBoolean("WIN_BOSS_FIGHT", true);
        prefs.putBoolean("key_task_reward_level_2", true);
        prefs.putInt("key_cash_has_got_index", 2);
        // The stored date is still today, so the values written above must survive this call.
        RewardManager.checkStoreData();
        assertEquals("same day: kept", 30, prefs.getInt("key_level", 0));

        newDay();
        RewardManager.checkStoreData();
        assertEquals(0, prefs.getInt("key_level", -1));
        assertEquals(0, prefs.getInt("key_lucky_reward_times", -1));
        // The reset writes 10 to the daily lucky allowance, not 0.
        assertEquals(10, prefs.getInt("key_lucky_reward_day_all_times", 0));
        assertFalse(prefs.getBoolean("WIN_BOSS_FIGHT", true));
        assertFalse(prefs.getBoolean("key_task_reward_level_2", true));
        // -1 means no cash slot has been claimed yet today; a first claim stores the slot's index,
        // as LevelCashViewTest shows with 2.
        assertEquals(-1, prefs.getInt("key_cash_has_got_index", 0));
        assertEquals(0, prefs.getInt("key_task_reward_day_time_by_level_4", -1));
        // The 1 comes from the single level-4 draw at the start of this test, and the reset keeps
        // it.
        assertEquals(1, prefs.getInt("key_task_reward_all_time_by_level_4", 0));
        // The reset also stamps the current time as the new day, which is checked with a
        // one-minute margin.
        assertTrue(System.currentTimeMillis() - prefs.getLong("key_reward_get_newest_date", 0) < 60_000);
    }
}
