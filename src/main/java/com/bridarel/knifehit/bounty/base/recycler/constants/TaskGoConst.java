package com.bridarel.knifehit.bounty.base.recycler.constants;

/**
 * 任务跳转常量类
 */
public class TaskGoConst {
    /**
     * 跳转抽奖
     */
    public static final int GO_TO_LUCKY = 0;
    /**
     * 跳转主页
     */
    public static final int GO_TO_HOME = 1;
}
