/*
 * Application subclass that sets up the library when the process starts: it installs multidex,
 * keeps itself and its context in statics, and runs full setup only in the main process. Other
 * processes only get their own WebView data directory, on Android P and later. In the main
 * process, lifecycle callbacks count started activities to track whether the app is in the
 * foreground. Setup then fetches the advertising ID once, sets Firebase user properties and loads
 * the ad configuration before the launch initializer runs. Statistics stay paused while the first
 * advertising ID lookup is pending and resume, with delayed events flushed, once it ends.
 */
package com.ss.baselib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.ss.baselib.base.firebase.FirebaseHelper;
import com.ss.baselib.base.netConfig.AdConfigManager;
import com.ss.baselib.base.netConfig.AdManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.PackageUtil;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.unity.MessengerHandler;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.ss.baselib.base.util.ToolUtil;
import com.ss.baselib.feature.activity.ActivityHolder;
import com.ss.baselib.feature.launch.init.LaunchInitializer;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;


public class BaseLibApp extends Application {
	public static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static BaseLibApp instance;

	private static Context appContext;

	/**
	 * Weak references keep these statics from holding a finished activity alive; they are filled
	 * through setUnityActivityRef and setAndroidActivityRef.
	 */
	private static WeakReference<Activity> unityActivityRef;

	private static WeakReference<Activity> androidActivityRef;
	@Keep
	public static MessengerHandler sMessengerHandler = new MessengerHandler(Looper.getMainLooper());
	/**
	 * Goes up on each start and down on each stop; when it reaches zero or below, the app counts
	 * as in the background.
	 */
	private int startedActivityCount = 0;
	/**
	 * Starts true because no stop event has yet moved the app to the background.
	 */
	private boolean isForeground = true;
	public static BaseLibApp getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	// 异步获取GAID（Google Advertising ID）
	public static Future<String> getAdvertisingId(Context context) {
		// The blocking ID lookup runs on the shared pool; a failure inside it reaches the caller
		// as an ExecutionException from the future.
		return TaskManager.submitTaskOnThreadPool(() -> {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			return adInfo.getId();
		});
	}

	private void fetchGaid() {
		// Runs only while the stored flag asks for a lookup; once the worker below clears it,
		// later launches skip this block.
		if (SharedPreferencesDataManager.getInstance().needGetGaid()){
			//第一次获取gaid
			LogUtil.d("statistics", "start get gaid");
			// Pausing statistics here defers events raised before the ID arrives; the worker turns
			// them back on and flushes them when it finishes.
			StatisticsManager.canStat.set(false);
			long startTime = System.currentTimeMillis();
			Future<String> getGaidTask = getAdvertisingId(BaseLibApp.this);
			// A second pool task does the waiting, so the thread that runs onCreate never blocks
			// on the lookup.
			TaskManager.execThreadPoolTask(() -> {
				String gaid = "";
				String resultReason = "";
				try {
					if (getGaidTask != null) {
						// Waits at most two seconds; on a timeout, failure or interrupt, gaid
						// stays empty and resultReason names the cause, so a lookup that takes 3 s
						// ends as TimeoutException with an empty ID.
						gaid = getGaidTask.get(2000, TimeUnit.MILLISECONDS);
						if (TextUtils.isEmpty(gaid)){
							resultReason = "EmptyResult";
						} else {
							resultReason = "GetGAIDSuccess";
							gaid = gaid.replace("-", "");
						}
					}
				} catch (ExecutionException e) {
					e.printStackTrace();
					resultReason = "ExecutionException";
				} catch (InterruptedException e) {
					e.printStackTrace();
					resultReason = "InterruptedException";
				} catch (TimeoutException e) {
					e.printStackTrace();
					resultReason = "TimeoutException";
				}
				// The flag is cleared and the ID stored whatever the outcome, so a failed lookup
				// saves an empty ID and is not retried on later launches.
				SharedPreferencesDataManager.getInstance().setNeedGetGaid(false);
				SharedPreferencesDataManager.getInstance().putString("shot_gaid", gaid);
				SharedPreferencesDataManager.getInstance().saveUUID(gaid);
				// The user ID is updated before statistics are turned back on, so the delayed
				// events flushed next come after the ID change.
				StatisticsManager.getInstance().updateUserId(gaid,SharedPreferencesDataManager.getInstance().getUUID());
				StatisticsManager.canStat.set(true);
				StatisticsManager.uploadDelayedEvent();
				// Reports the outcome together with the elapsed milliseconds since the lookup
				// started.
				StatisticsManager.setStatWithInfo("get_gaid_result",
						null,
						resultReason,
						String.valueOf(System.currentTimeMillis()-startTime));
			});
		}

	}

	/**
	 * Prefers the Unity activity; the Android activity is used only when the Unity reference is
	 * unset or cleared, and null comes back when both are gone.
	 */
	public static Activity getCurrentActivity() {
		if (unityActivityRef != null && unityActivityRef.get() != null){
			LogUtil.e("cqw","unityContext != null ");
			return unityActivityRef.get();
		}
		if (androidActivityRef != null && androidActivityRef.get() != null){
			LogUtil.e("cqw","androidContext != null ");
			return androidActivityRef.get();
		}
		return null;
	}
	public static Activity getAndroidActivity() {
		if (androidActivityRef != null && androidActivityRef.get() != null){
			return androidActivityRef.get();
		}
		return null;
	}
	public static Activity getUnityActivity() {
		if (unityActivityRef != null && unityActivityRef.get() != null){
			LogUtil.e("cqw","unityContext != null ");
			return unityActivityRef.get();
		}
		return null;
	}
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

		}

		@Override
		public void onActivityStarted(@NonNull Activity activity) {
			startedActivityCount++;
			ToolUtil.getNetTime();
			if (!isForeground) {
				// 应用之前不在前台，现在回到前台
				isForeground = true;
				LogUtil.e("cqw","app into forground ");
			}
		}

		@Override
		public void onActivityResumed(@NonNull Activity activity) {
			// Handle activity resumed event
			ActivityHolder.getInstance().setCurrentActivity(activity);
		}

		@Override
		public void onActivityPaused(@NonNull Activity activity) {
		}

		@Override
		public void onActivityStopped(@NonNull Activity activity) {
			// Each stop is paired with an earlier start, so the count returns to zero once every
			// visible activity has stopped.
			startedActivityCount--;
			if (startedActivityCount <= 0){
				isForeground = false;
				LogUtil.e("cqw","app out of forground ");
			}
		}

		@Override
		public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(@NonNull Activity activity) {
		}
	};
	private void initBaseLib() {
		LogUtil.setLogEnable(AppUtils.isDebuggable(appContext));
		LogUtil.i("BaseLibApp", "BaseLib revision = 2c02fe8, buildTime = 2023-10-25 11:35:00");
		// Full setup runs only in the main process; on Android P and later, processes may not
		// share a WebView data directory, so each secondary process gets a suffix from its own
		// name.
		if (PackageUtil.checkAndInitProcessInfo(this)) {
			// 主进程初始化等操作
			registerLifecycleCallbacks();
			ToolUtil.getNetTime(); //预加载网络时间
			initSdks();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// 子进程初始化等操作，仅仅在Android P及以上版本进行设置。
			WebView.setDataDirectorySuffix(PackageUtil.getCurProcessName());
		}
	}
	private void initUserData(){
		String uid = SharedPreferencesDataManager.getInstance().getUUID();
		// Crashlytics gets a user ID only when a stored UUID exists, as on launches after the
		// advertising ID was saved.
		if (!TextUtils.isEmpty(uid)) {
			//设置firebase历史用户统计
			FirebaseCrashlytics.getInstance().setUserId(uid);
		}

		//设置app version、country等信息
		final FirebaseHelper helper = FirebaseHelper.INSTANCE;
		helper.setProperty("app_version", String.valueOf(StatAppUtil.getVersionCode(this)));

		helper.setProperty("country", StatAppUtil.getSimCountry(this));
		SharedPreferencesDataManager.getInstance().initFirstData();
		SharedPreferencesDataManager.getInstance().appOpenTimeByInc();
	}

	private void registerLifecycleCallbacks() {
		// 注册Activity生命周期回调
		registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}
	private void initAdConfigs(){
		AdManager.getInstance().adPlatformSelect();
		ShotConfigManager.getInstance().getShotConfigs();
		AdConfigManager.getInstance().adConfig();
	}
	@Override
	public void onCreate() {
		Logger.d("SafeDK|SafeDK: App> Lcom/ss/baselib/BaseLibApp;->onCreate()V");
		DexBridge.appClassOnCreateBefore(this);
		// The statics are set after super.onCreate and before initBaseLib, because setup reads
		// appContext, for example for the debug log switch.
		super.onCreate();
		instance = this;
		this.appContext = this;
		initBaseLib();
	}
	public static void setAndroidActivityRef(WeakReference<Activity> activityRef) {
		androidActivityRef = activityRef;
	}
	public static void setUnityActivityRef(WeakReference<Activity> activityRef) {
		unityActivityRef = activityRef;
	}

	@Override
	protected void attachBaseContext(Context base) {
		// MultiDex is installed before the base context attaches, so classes in secondary dex
		// files can load before any other startup code runs.
		MultiDex.install(this);
		super.attachBaseContext(base);
		android.support.multidex.MultiDex.install(this);
	}

	public void initSdks() {
		// The advertising ID fetch comes first, so statistics are already paused before the later
		// setup steps run.
		fetchGaid();
		initUserData();
		initAdConfigs();
		LaunchInitializer.getInstance().init();
	}

	/**
	 * Reflects the lifecycle counter; in non-main processes the callbacks are never registered, so
	 * this stays true.
	 */
	public boolean isAppForeground() {
		return isForeground;
	}
}
