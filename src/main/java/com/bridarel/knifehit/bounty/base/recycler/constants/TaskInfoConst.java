/*
 * Task code strings. TaskInfoViewHolder compares a task's code to these, ignoring case, to choose
 * its target count and where the go button leads.
 */
package com.bridarel.knifehit.bounty.base.recycler.constants;

public class TaskInfoConst {
    // 完成第10关
    public static String CompleteTenLevels = "complete_ten_levels";
    // 完成第20关
    public static String CompleteTwentyLevel = "complete_twenty_level";
    // 完成第二次现金关
    public static String CompleteTwoCashLevel = "complete_two_cash_level";
    // 复活3次
    public static String ReviveThreeTimes = "revive_three_times";
    // 老虎机转10次
    public static String LuckySpinTenTimes = "lucky_spin_ten_times";
    // 挑战boss成功
    public static String WinBossFight = "win_boss_fight";
}
