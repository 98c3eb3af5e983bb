package com.bridarel.knifehit.bounty.base.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bridarel.knifehit.bounty.KnifeApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * 获得安装包的版本号
     */
    public static int getVersionCodeByPkgName(Context context, String pkgName) {
        // Stays 0 when pkgName is null or the package is not installed; the lookup failure is only
        // logged.
        int version = 0;
        if (pkgName != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
                version = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.i("AppUtils", "getVersionCodeByPkgName=" + pkgName + " has " + e.getMessage());
            }
        }
        return version;
    }

    /**
     * 获得安装包的版本名
     */
    public static String getVersionNameByPkgName(Context context, String pkgName) {
        // Falls back to "0.0" for a null or unknown package; an installed package with no
        // versionName yields null instead.
        String version = "0.0";
        if (pkgName != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return version;
    }

    /**
     * 跳转到GoogPlay
     */
    public static void goToGooglePlay() {

        // Uses KnifeApp's application context, so callers need no Context; the store link ends
        // with this app's own package name.
        Context context = KnifeApp.getAppContext();
        goToGooglePlay(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    /**
     * 跳转到GooglePlay的方法
     */
    public static void goToGooglePlay(Context context, String url) {
        if (url.contains("market://")) {
            url = url.replace("market://", "https://play.google.com/store/apps/");
        }
        // The one URL serves as both the store target and the browser fallback.
        goToGooglePlay(context, url, url);
    }

    /**
     * 判断是否有安装GooglePlay
     */
    public static boolean isMarketExist(Context context) {
        // com.android.vending is the Play Store package; whether it is installed decides between
        // store and browser routing.
        return isAppExist(context, "com.android.vending");
    }

    /**
     * Returns true only when the package lookup succeeds; a null context or name, or any
     * exception, gives false. UnityHelper uses this to skip ads whose app is already installed.
     */
    public static boolean isAppExist(Context ctx, String pkgName) {
        boolean bExist = false;
        if (ctx != null && pkgName != null) {
            try {

                ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SHARED_LIBRARY_FILES);
                bExist = true;
            } catch (Exception e) {
                bExist = false;
            }
        }

        return bExist;
    }

    /**
     * 跳转到GooglePlay的方法
     */
    private static void goToGooglePlay(Context context, String marketUrl, String browserUrl) {

        // Falls back to the browser when the store app is missing or there is no market URL; if
        // the browser URL is empty too, nothing is opened.
        if (!isMarketExist(context) || TextUtils.isEmpty(marketUrl)) {
            if (!TextUtils.isEmpty(browserUrl)) {
                gotoBrowser(context, browserUrl);
            }
            return;
        }

        Uri uri = Uri.parse(marketUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // setPackage restricts the link to the store app. NEW_TASK is required because context
            // need not be an Activity.
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A failure to start is only printed, and the caller gets no result.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean gotoMarket(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.android.vending");
        // An Activity context can start the store in its own task, and NO_HISTORY keeps the store
        // out of the back stack. Any other context must use NEW_TASK to start an activity.
        if (context instanceof Activity)
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        else
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        boolean result = false;
        try {
            context.startActivity(intent);
            // true means only that startActivity did not throw.
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 下载跳转的页面
     */
    public static void gotoDownload(Context context, String url) {

        if (isMarketExist(context)) {
            gotoMarket(context, "market://details?id=" + url.substring("https://play.google.com/store/apps/details?id=".length()));
        } else {
            gotoBrowser(context, url);
        }
    }

    /**
     * 前往浏览器
     */
    public static boolean gotoBrowser(Context context, String url) {
        boolean result = false;
        // A null url returns false before Uri.parse is reached.
        if (url == null) {
            return result;
        }
        Uri uri = Uri.parse(url);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets a non-Activity context start the browser; the result is true only if
            // startActivity did not throw.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * get App versionCode
     *
     * @return String
     */
    public static String getVersionCode() {
        // String form of the fixed value in getVersionCodeInt, not read from the package manager;
        // getVersionCode(Context) reads the installed value instead.
        return String.valueOf(27);
    }

    /**
     * 获得versionCode
     */
    public static int getVersionCodeInt() {
        return 27;
    }

    /**
     * 获得versionName
     */
    public static String getVersionName() {
        return "1.2.1";
    }

    /**
     * Get the current process name.
     */
    public static String getCurrProcessName(Context context) {


        try {
            // Matches this process's pid against the running-process list. An empty string comes
            // back when the list is null, has no match, or the lookup throws.
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取应用程序名称
     */
    public static String getApplicationName(
            final Context context, String packageName) {

        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // An unknown package yields an empty label, unlike getAppNameByPkgName, which returns
        // null.
        return applicationInfo == null ? ""
                : packageManager.getApplicationLabel(applicationInfo).toString();
    }

    public static List<String> getInstalledApp(final Context context) {
        PackageManager packageManager = context.getApplicationContext()
                .getPackageManager();
        List<String> packageNames = new ArrayList<String>();
        // Flags 0 is enough because only package names are collected; the result keeps the package
        // manager's order.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        int i = 0;
        for (int j = packageInfos.size(); i < j; ++i) {
            String packageName = packageInfos.get(i).packageName;
            packageNames.add(packageName);

        }
        return packageNames;
    }

    public static int getInstalledAppSize(final Context context) {
        PackageManager packageManager = context.getApplicationContext()
                .getPackageManager();
        List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        int size = 0;
        for (ApplicationInfo ai : installedApplications) {
            // Packages flagged FLAG_SYSTEM are left out of the count.
            if (!AppUtils.isSystemApp(ai))
                size++;
        }
        return size;
    }

    /**
     * 根据包名获取程序名
     */
    public static String getAppNameByPkgName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Stays null when the package is not found, since the exception is only printed.
        String appname = null;
        try {
            appname = pm.getApplicationLabel(
                    pm.getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA)).toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appname;
    }

    /*
     * 获取程序图标
     * */
    public static Drawable getAppIconByPkgName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Stays null when the package is not found.
        Drawable icondraw = null;
        try {
            icondraw = pm.getApplicationIcon(packageName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icondraw;
    }

    /**
     * Get system Android ID
     */
    public static String getAndroidId(Context context) {
        if (context != null) {
            // A null context gives null instead of a NullPointerException.
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return null;
    }

    /**
     * 获取当前正在使用的语言
     */
    public static String getLanguage() {
        String lang = "zh-CN";
        try {
            Locale locale = Locale.getDefault();
            // Joins language and country, so en and US give en-US, and a locale with no country
            // gives a trailing hyphen such as en-. The zh-CN default is returned only if this
            // throws.
            lang = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
        } catch (Throwable ignore) {

        }
        return lang;
    }

    public static List<String> getLauncherApp(Context context) {
        List<String> homeAppList = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent queryIntent = new Intent(Intent.ACTION_MAIN);
        queryIntent.addCategory(Intent.CATEGORY_HOME);
        // Collects every activity that answers the HOME intent; a package with several such
        // activities is added once per activity.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(queryIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo ri : resolveInfo) {
            homeAppList.add(ri.activityInfo.packageName);
            System.out.println("属于桌面的应用:" + ri.activityInfo.packageName);
        }
        return homeAppList;
    }

    public static boolean isInputMethodApp(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName,
                    PackageManager.GET_SERVICES);
            // A package with no services cannot be an input method.
            if (packageInfo.services == null) {
                return false;
            }
            for (ServiceInfo service : packageInfo.services) {
                if (service.permission == null)
                    continue;
                // An input method service is recognised by requiring BIND_INPUT_METHOD; services
                // with no permission are skipped.
                if (service.permission.equals(Manifest.permission.BIND_INPUT_METHOD)) {
                    return true;
                }
            }
            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isSystemApp(Context context, String pkgName) {
        // Defaults to true, so a missing package or a failed lookup counts as a system app.
        boolean isSys = true;
        try {

            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkgName, 0);
            isSys = isSystemApp(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSys;
    }

    public static boolean isAppStop(Context context, String pkgName) {
        // Defaults to true, so an unknown package reads as stopped.
        boolean isAppStop = true;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkgName, 0);
            isAppStop = isAppStop(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isAppStop;
    }

    public static boolean isAppStop(ApplicationInfo info) {
        // FLAG_STOPPED is set while the app is in the stopped state, such as after install or a
        // force-stop and before it is launched again.
        return (info.flags & ApplicationInfo.FLAG_STOPPED) != 0;
    }

    public static boolean isSystemApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private static boolean isPhone(String[] skuSet) {

        String sku = Build.BOARD;
        if (sku == null)
            return false;
        int end = skuSet.length;
        for (int i = 0; i < end; i++) {
            if (sku.equals(skuSet[i])) {
                return true;
            }
        }
        return false;
    }

    //防止连续点击
    private static long sLastClickTime;
    /**
     * Kept apart from sLastClickTime so ad clicks and other clicks debounce independently. Both
     * start at 0, so the first call of each is never rejected.
     */
    private static long sLastAdClickTime;

    public static boolean isFastDoubleClick() {
        // A click within 500 ms of the last accepted one is rejected without moving the timestamp,
        // so the window counts from the last accepted click: accepted at 1000, rejected at 1300,
        // accepted at 1600. A gap of 0 or less, from the same millisecond or a clock set back, is
        // accepted.
        long time = System.currentTimeMillis();
        long timeD = time - sLastClickTime;
        if ((0 < timeD) && (timeD < 500)) {
            return true;
        }
        sLastClickTime = time;
        return false;

    }

    /**
     * 返回当前系统时区
     */
    public static int getTimeZone() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // ZONE_OFFSET is the raw offset in milliseconds without daylight saving. Integer division
        // drops partial hours, so +5:30 (19800000 ms) gives 5 and -3:30 gives -3.
        long timeZone = calendar.get(Calendar.ZONE_OFFSET) / 1000 / 60 / 60;

        return (int) timeZone;
    }

    public static void setSimulateClick(View view, float x, float y) {

        long downTime = SystemClock.uptimeMillis();
        // Both events share one timestamp, and the up event lands 1 pixel lower. Recycling after
        // dispatch returns them to MotionEvent's pool.
        final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_DOWN, x, y, 0);
        final MotionEvent upEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_UP, x, y + 1, 0);
        view.dispatchTouchEvent(downEvent);
        view.dispatchTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
    }

    public static boolean isNetworkOK() {

        boolean isConn = false;
        // Only NoSuchFieldError is caught; false means there is no active network or it is not
        // connected.
        try {
            Context c = KnifeApp.getAppContext();

            ConnectivityManager mgr = (ConnectivityManager) c
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != mgr) {
                NetworkInfo net = mgr.getActiveNetworkInfo();
                if (null != net) {
                    isConn = net.isConnected();
                }
            }
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
        }
        return isConn;

    }

    public static boolean isActivityTop(Class cla,Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = null;
        if (am !=null){
            cn = am.getRunningTasks(1).get(0).topActivity;
        }
        // Compares the top activity of the most recent task with the class's full name; with no
        // ActivityManager it compares against an empty string and gives false.
        String currentClassName  = cn != null ? cn.getClassName() : "";
        return currentClassName.equals(cla.getName());
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Reads the installed package's versionCode, unlike the fixed getVersionCodeInt; stays
            // 0 if the lookup fails.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }catch (PackageManager.NameNotFoundException er){

        }
        return versionCode;
    }

    public static boolean isFastAdDoubleClick() {
        // Same 500 ms rule as isFastDoubleClick, tracked on sLastAdClickTime.
        long time = System.currentTimeMillis();
        long timeD = time - sLastAdClickTime;
        if ((0 < timeD) && (timeD < 500)) {
            return true;
        }
        sLastAdClickTime = time;
        return false;
    }
}
