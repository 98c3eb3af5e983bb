/*
 * Android service that, on its first start, schedules a repeating statistics task through
 * SchedulerManager one second later on the background handler. onCreate publishes the instance and
 * fetches the scheduler. onStart uses isServerStart so that repeated startService calls schedule
 * the task only once per service lifetime. onDestroy clears the instance and releases the shared
 * scheduler. Binding returns a ServiceBinder that hands back this instance.
 */
package com.bridarel.knifehit.bounty.base

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.bridarel.knifehit.bounty.base.task.scheduler.SchedulerManager
import com.bridarel.knifehit.bounty.base.util.LogUtil
import com.bridarel.knifehit.bounty.base.util.backgroundDelayed
import com.drabevan.recorder.ad.subs.StatInfoTask

/**
 * 新建服务盒子
 */
class MainServer : Service() {


    /**
     * Set only in onStart and never reset, so it lasts exactly as long as this service object.
     */
    private var isServerStart = false

    private var mSchedulerManager: SchedulerManager? = null


    override fun onBind(intent: Intent): IBinder? {
        return ServiceBinder()
    }

    inner class ServiceBinder : Binder() {

        fun getService(): MainServer {
            return this@MainServer
        }
    }

    override fun onCreate() {
        super.onCreate()
        LogUtil.d(TAG, "onCreate")

        instance = this

        mSchedulerManager = SchedulerManager.getInstance(this)
    }

    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
        if (!isServerStart) {
            isServerStart = true
            initializeOnFirstRun()
        }
    }

    private fun initializeOnFirstRun() {
        //1000毫秒后执行
        backgroundDelayed(1000L) {
            statStatInfo()
        }
    }

    //定时统计信息任务
    private fun statStatInfo() {
        LogUtil.d(TAG, "statStatInfo")
        val statInfoCheckTask = StatInfoTask(this)
        statInfoCheckTask.key = StatInfoTask.STAT_CHECK_KEY
        val interval = StatInfoTask.CHECK_STAT_TIME_INTERVAL
        // The first run is set one interval ahead rather than now: 86,400,000 ms, or 24 hours,
        // after the current time.
        statInfoCheckTask.startTime = System.currentTimeMillis() + interval
        statInfoCheckTask.intervalTime = interval
        statInfoCheckTask.intentAction = "scheduler_action_upload_stat_info"
        mSchedulerManager?.executeTask(statInfoCheckTask)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (DEBUG) {
            LogUtil.d(TAG, "onDestroy")
        }
        cleanThis()
        if (mSchedulerManager != null) {
            // destory is called on the class, not on the held reference, so the shared scheduler
            // is released. The field is then nulled, so a delayed statStatInfo that runs after
            // destruction skips executeTask.
            SchedulerManager.destory()
            mSchedulerManager = null
        }

    }

    companion object {

        private val DEBUG = false

        private var TAG = "MainServer"

        var instance: MainServer? = null
            private set

        private fun cleanThis() {
            instance = null
        }

    }


}
