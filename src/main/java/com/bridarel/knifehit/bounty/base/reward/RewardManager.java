/*
 * Chooses the next reward for a finished task or a lucky spin from two fixed, ordered tables, and
 * keeps per-level grant counts in SharedPreferences. Each get method first calls checkStoreData,
 * which clears the daily counts when a new day has begun. It then walks its table and returns the
 * first entry that passes the cash filter and is under both its daily and lifetime limits, after
 * adding one to that level's counters. The tables are static and filled by the singleton's
 * constructor, so checkStoreData called before getInstance finds them empty and leaves the
 * per-level day counts untouched.
 */
package com.bridarel.knifehit.bounty.base.reward;

import com.bridarel.knifehit.bounty.base.recycler.constants.TaskInfoConst;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.util.LogUtil;
import com.bridarel.knifehit.bounty.base.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class RewardManager {
    private static RewardManager mInstance;
    /**
     * Read once from key_task_reward_times when the singleton is first created.
     */
    private static int rewardTimes;
    /**
     * Static reward tables in grant order, filled only by the constructor. A second construction
     * would append a second copy of every entry.
     */
    private static ArrayList<RewardBean> rewardInitData = new ArrayList<>();
    private static ArrayList<RewardBean> rewardLuckyInitData = new ArrayList<>();

    /**
     * The synchronized second null check stops two threads from both constructing a manager, which
     * would fill the static tables twice.
     */
    public static RewardManager getInstance() {
        if (mInstance == null) {
            synchronized (RewardManager.class) {
                if (mInstance == null) {
                    mInstance = new RewardManager();
                    rewardTimes = SharedPreferencesDataManager.getInstance().getInt("key_task_reward_times", 0);
                }
            }
        }
        return mInstance;
    }

    private RewardManager() {
        initTaskRewardData();
        initLuckyRewardData();
    }

    /**
     * Order sets priority, because getTaskReward takes the first eligible entry. With hasCash true
     * and zero counts, level 1 (0.03 cash, 2 a day, 2 in all) is returned twice. Its total then
     * reaches 2, so the third call picks level 2. Level 12, at 200 a day and 10000 in all, is the
     * last fallback.
     */
    private void initTaskRewardData() {
        rewardInitData.add(new TaskCashBean(1, 0.03f, 2, 2));
        rewardInitData.add(new TaskCashBean(2, 0.02f, 6, 6));
        rewardInitData.add(new TaskCashBean(3, 0.01f, 1, 1));
        rewardInitData.add(new AppleBean(4, 87.0f, 1, 2));
        rewardInitData.add(new TaskCashBean(5, 0.01f, 3, 3));
        rewardInitData.add(new AppleBean(6, 66.0f, 1, 5));
        rewardInitData.add(new TaskCashBean(7, 0.01f, 2, 2));
        rewardInitData.add(new TaskCashBean(8, 0.01f, 2, 2));
        rewardInitData.add(new AppleBean(9, 100.0f, 1, 5));
        rewardInitData.add(new AppleBean(10, 33.0f, 50, 100));
        rewardInitData.add(new AppleBean(11, 26.0f, 30, 200));
        rewardInitData.add(new AppleBean(12, 18.0f, 200, 10000));
    }

    /**
     * Works like the task table but under its own lucky keys; for example, level 4 pays 0.02 cash
     * once a day, up to 24 times in all.
     */
    private void initLuckyRewardData() {
        rewardLuckyInitData.add(new TaskCashBean(1, 0.02f, 2, 2));
        rewardLuckyInitData.add(new AppleBean(2, 88.0f, 1, 6));
        rewardLuckyInitData.add(new TaskCashBean(3, 0.01f, 1, 1));
        rewardLuckyInitData.add(new TaskCashBean(4, 0.02f, 1, 24));
        rewardLuckyInitData.add(new TaskCashBean(5, 0.01f, 3, 3));
        rewardLuckyInitData.add(new AppleBean(6, 50.0f, 1, 10));
        rewardLuckyInitData.add(new TaskCashBean(7, 0.01f, 2, 2));
        rewardLuckyInitData.add(new TaskCashBean(8, 0.01f, 2, 2));
        rewardLuckyInitData.add(new AppleBean(9, 100.0f, 1, 5));
        rewardLuckyInitData.add(new TaskCashBean(10, 0.01f, 2, 2));
        rewardLuckyInitData.add(new AppleBean(11, 50.0f, 5, 10));
        rewardLuckyInitData.add(new AppleBean(12, 33.0f, 50, 100));
        rewardLuckyInitData.add(new AppleBean(13, 26.0f, 30, 200));
        rewardLuckyInitData.add(new AppleBean(14, 18.0f, 200, 10000));
    }

    /**
     * Returns the table entry itself, not a copy, or null after logging when no entry qualifies.
     * With hasCash false, every TaskCashBean here fails the 1.0 cutoff, so the first call with
     * fresh counts returns level 4 (87 apples).
     */
    public RewardBean getTaskReward(boolean hasCash) {
        checkStoreData();
        Iterator<RewardBean> it = rewardInitData.iterator();
        while (it.hasNext()) {
            RewardBean reward = it.next();
            RewardBean checked = checkRewardTimeByTask(reward, hasCash);
            if (checked != null) {
                LogUtil.e("RewardData", checked.toString());
                incLevelData(checked);
                return checked;
            }
        }
        LogUtil.e("RewardData", "null");
        return null;
    }

    /**
     * The same walk over the lucky table; with hasCash false and fresh counts, the first result is
     * level 2 (88 apples).
     */
    public RewardBean getLuckyReward(boolean hasCash) {
        checkStoreData();
        Iterator<RewardBean> it = rewardLuckyInitData.iterator();
        while (it.hasNext()) {
            RewardBean reward = it.next();
            RewardBean checked = checkRewardTimeByLucky(reward, hasCash);
            if (checked != null) {
                LogUtil.e("RewardData", checked.toString());
                incLuckyRewardData(checked);
                return checked;
            }
        }
        LogUtil.e("RewardData", "null");
        return null;
    }

    /**
     * The counter keys end in the level number, so level 4 uses
     * key_task_reward_day_time_by_level_4 and key_task_reward_all_time_by_level_4; each grant adds
     * 1 to both.
     */
    private void incLevelData(RewardBean reward) {
        int dayCount = SharedPreferencesDataManager.getInstance().getInt("key_task_reward_day_time_by_level_" + reward.getLevel(), 0);
        int allCount = SharedPreferencesDataManager.getInstance().getInt("key_task_reward_all_time_by_level_" + reward.getLevel(), 0);
        SharedPreferencesDataManager.getInstance().putInt("key_task_reward_day_time_by_level_" + reward.getLevel(), dayCount + 1);
        SharedPreferencesDataManager.getInstance().putInt("key_task_reward_all_time_by_level_" + reward.getLevel(), allCount + 1);
    }

    private void incLuckyRewardData(RewardBean reward) {
        int dayCount = SharedPreferencesDataManager.getInstance().getInt("key_lucky_reward_day_time_by_level_" + reward.getLevel(), 0);
        int allCount = SharedPreferencesDataManager.getInstance().getInt("key_lucky_reward_all_time_by_level_" + reward.getLevel(), 0);
        SharedPreferencesDataManager.getInstance().putInt("key_lucky_reward_day_time_by_level_" + reward.getLevel(), dayCount + 1);
        SharedPreferencesDataManager.getInstance().putInt("key_lucky_reward_all_time_by_level_" + reward.getLevel(), allCount + 1);
    }

    /**
     * A stored time of 0 means no reset has happened yet, so the day data is cleared and now is
     * stored. The stored time changes only on a reset, so it marks the last reset, not the last
     * grant. Any call on a day that TimeUtils.isSameDay reports as different clears the daily
     * counts again.
     */
    public static void checkStoreData() {
        long currentTime = System.currentTimeMillis();
        Date currDate = new Date(currentTime);
        long newestTime = SharedPreferencesDataManager.getInstance().getLong("key_reward_get_newest_date", 0L);
        if (newestTime == 0) {
            clearDayData();
            SharedPreferencesDataManager.getInstance().putLong("key_reward_get_newest_date", currentTime);
            newestTime = currentTime;
        }
        Date storedDate = new Date(newestTime);
        if (!TimeUtils.isSameDay(currDate, storedDate)) {
            clearDayData();
            SharedPreferencesDataManager.getInstance().putLong("key_reward_get_newest_date", currentTime);
        }
    }

    private static RewardBean checkRewardTimeByTask(RewardBean reward, boolean hasCash) {
        // hasCash false rejects any amount below 1.0. After that, the entry is blocked once
        // today's count reaches dayTimes or the lifetime count reaches allTimes. Lifetime counts
        // are never cleared here, so level 3, with allTimes 1, is granted only once.
        if (!hasCash && reward.getCashValue() < 1.0f) {
            return null;
        }
        int dayCount = SharedPreferencesDataManager.getInstance().getInt("key_task_reward_day_time_by_level_" + reward.getLevel(), 0);
        int allCount = SharedPreferencesDataManager.getInstance().getInt("key_task_reward_all_time_by_level_" + reward.getLevel(), 0);
        int dayTimes = reward.getDayTimes();
        int allTimes = reward.getAllTimes();
        if (dayCount >= dayTimes || allCount >= allTimes) {
            return null;
        }
        return reward;
    }

    private static RewardBean checkRewardTimeByLucky(RewardBean reward, boolean hasCash) {
        if (!hasCash && reward.getCashValue() < 1.0f) {
            return null;
        }
        int dayCount = SharedPreferencesDataManager.getInstance().getInt("key_lucky_reward_day_time_by_level_" + reward.getLevel(), 0);
        int allCount = SharedPreferencesDataManager.getInstance().getInt("key_lucky_reward_all_time_by_level_" + reward.getLevel(), 0);
        LogUtil.e("RewardData", reward.getLevel() + " dayTimes:" + dayCount + " allTimes:" + allCount);
        int dayTimes = reward.getDayTimes();
        int allTimes = reward.getAllTimes();
        if (dayCount >= dayTimes || allCount >= allTimes) {
            return null;
        }
        return reward;
    }

    /**
     * Clears only per-day state. It zeroes the day counters for every level in both tables while
     * lifetime counters stay, clears the task level flags 0 to 4 and the lucky level flags 0 to 3,
     * and sets both got indexes to -1. It also sets the level counters to 0, puts the daily lucky
     * allowance back to 10 and zeroes the lucky spin count.
     */
    private static void clearDayData() {
        for (int i = 0; i < rewardInitData.size(); i++) {
            SharedPreferencesDataManager.getInstance().putInt("key_task_reward_day_time_by_level_" + rewardInitData.get(i).getLevel(), 0);
        }
        for (int i = 0; i < rewardLuckyInitData.size(); i++) {
            SharedPreferencesDataManager.getInstance().putInt("key_lucky_reward_day_time_by_level_" + rewardLuckyInitData.get(i).getLevel(), 0);
        }
        for (int i = 0; i < 5; i++) {
            SharedPreferencesDataManager.getInstance().putBoolean("key_task_reward_level_" + i, false);
        }
        for (int i = 0; i < 4; i++) {
            SharedPreferencesDataManager.getInstance().putBoolean("key_lucky_reward_level_" + i, false);
        }
        SharedPreferencesDataManager.getInstance().putInt("key_cash_has_got_index", -1);
        SharedPreferencesDataManager.getInstance().putInt("key_lucky_has_got_index", -1);
        SharedPreferencesDataManager.getInstance().putInt("key_level", 0);
        SharedPreferencesDataManager.getInstance().putInt("key_boss_level", 0);
        SharedPreferencesDataManager.getInstance().putInt("key_revive_level", 0);
        SharedPreferencesDataManager.getInstance().putInt("key_cash_level", 0);
        SharedPreferencesDataManager.getInstance().putInt("key_lucky_reward_day_all_times", 10);
        SharedPreferencesDataManager.getInstance().putInt("key_lucky_reward_times", 0);
        String[] taskCodes = {TaskInfoConst.WinBossFight, TaskInfoConst.ReviveThreeTimes, TaskInfoConst.CompleteTenLevels, TaskInfoConst.CompleteTwoCashLevel, TaskInfoConst.CompleteTwentyLevel, TaskInfoConst.LuckySpinTenTimes};
        for (String taskCode : taskCodes) {
            // Each task's daily flag is keyed by its upper-cased code, so anything reading these
            // flags must use the same case.
            SharedPreferencesDataManager.getInstance().putBoolean(taskCode.toUpperCase(), false);
        }
    }
}
