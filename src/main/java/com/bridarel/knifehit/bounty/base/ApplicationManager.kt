/*
 * Starts MainServer as a started service three seconds after initManager is called, posting the
 * start through backgroundDelayed so the caller does not wait; processName is not read.
 */
package com.bridarel.knifehit.bounty.base

import android.content.Context
import android.content.Intent
import com.bridarel.knifehit.bounty.base.util.LogUtil
import com.bridarel.knifehit.bounty.base.util.backgroundDelayed

/**
 * 应用管理类
 */
class ApplicationManager(private val mContext: Context) {

    private val TAG = "MyApp"

    fun initManager(processName: String) {
        backgroundDelayed(3000L) {
            LogUtil.d(TAG, "启动主服务")
            //启动主服务
            initServer()
        }

    }

    /**
     * 初始化服务
     */
    private fun initServer() {
        // 启动主服务
        try {
            val serverIntent = Intent(mContext, MainServer::class.java)
            // Any exception thrown by startService is caught and dropped with no log, so a failed
            // start goes unnoticed.
            mContext.startService(serverIntent)
        } catch (e: Exception) {
        }

    }

}
