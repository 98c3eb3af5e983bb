/*
 * Application entry that, in the main process only, starts statistics, then the KochavaUtil setup,
 * then the server config request and the ApplicationManager, and finally creates the Unity message
 * handler. Other processes only record the app instance. The order matters because
 * ShotManager.requestConfig reads the device info that StatisticsManager.init prepares.
 */
package com.bridarel.knifehit.bounty;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bridarel.knifehit.bounty.base.ApplicationManager;
import com.bridarel.knifehit.bounty.base.kochava.KochavaUtil;
import com.bridarel.knifehit.bounty.base.netConfig.ShotManager;
import com.bridarel.knifehit.bounty.base.stat.StatisticsManager;
import com.bridarel.knifehit.bounty.base.stat.util.PackageUtil;
import com.bridarel.knifehit.bounty.base.unity.MessengerHandler;

/**
 * 应用入口：主进程里启动统计、归因、服务器配置和主服务
 */
public class KnifeApp extends Application {

    /**
     * Set in every process at the very top of onCreate, so getAppContext and app() work from then
     * on in all processes.
     */
    private static KnifeApp sApp;

    public static Handler sUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Unity 发消息给这里（钱、关卡）
     */
    public static MessengerHandler sMessengerHandler;

    public static Context getAppContext() {
        return sApp.getApplicationContext();
    }

    public static KnifeApp app() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        // 其它进程不做任何事
        if (!PackageUtil.checkAndInitProcessInfo(this)) {
            return;
        }
        StatisticsManager.getInstance().init(this);
        KochavaUtil.initKochava();
        KochavaUtil.checkCampainManual();
        ShotManager.getInstance().requestConfig();
        new ApplicationManager(this).initManager(PackageUtil.getCurProcessName());
        // Created last and only in the main process, so sMessengerHandler stays null in every
        // other process.
        sMessengerHandler = new MessengerHandler(Looper.getMainLooper());
    }
}
