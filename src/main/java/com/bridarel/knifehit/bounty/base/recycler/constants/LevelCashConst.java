package com.bridarel.knifehit.bounty.base.recycler.constants;

/**
 * 游戏结束后领取现金按钮处理方式
 */
public class LevelCashConst {
    /**
     * 点击按钮显示弹窗
     */
    public static final int CASH_CLICK = 0;
    /**
     * 刷新现金
     */
    public static final int CASH_REFRESH = 1;
}
