/*
 * Scheduler task that, each time execute runs, records the one_day_inter_keep statistic with value
 * 2 via StatisticsManager, posting that work to a handler created together with the task.
 */
package com.drabevan.recorder.ad.subs

import android.content.Context
import android.os.Handler
import com.bridarel.knifehit.bounty.base.stat.StatisticsManager
import com.bridarel.knifehit.bounty.base.task.scheduler.SchedulerTask
import com.bridarel.knifehit.bounty.base.util.LogUtil

/**
 * 统计一些信息
 */
class StatInfoTask(private val mContext: Context) : SchedulerTask() {

    /**
     * Handler() binds to the looper of the thread that constructs the task, so execute's work runs
     * there and not on the thread that calls execute.
     */
    private val mHandler = Handler()

    override fun execute() {
        mHandler.post {
            LogUtil.d("statistics", "statStatInfo " + "执行定时间检测订阅信息任务")
            StatisticsManager.setStatWithInfoByType("one_day_inter_keep", 2)
        }
    }


    companion object {

        var STAT_CHECK_KEY = "stat_check_key"
            private set

        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; the product fits in an Int before the
         * conversion to Long.
         */
        val CHECK_STAT_TIME_INTERVAL =(24 * 60 * 60 * 1000).toLong()
    }

}
