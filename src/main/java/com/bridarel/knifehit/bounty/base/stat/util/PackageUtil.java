/*
 * Finds out which process the code is running in and opens store or web pages. getCurProcessName
 * asks ActivityManager for the name of the current pid, falls back to reading /proc/<pid>/cmdline,
 * and caches the first non-null result in sCurProcess under the class lock.
 * checkAndInitProcessInfo then compares that name with the package name. goToMarketOrBrowser tries
 * a VIEW intent pinned to the Play store package when it is installed, and falls back to a plain
 * browsable VIEW intent. Both paths add FLAG_ACTIVITY_NEW_TASK when the context is not an
 * Activity.
 */
package com.bridarel.knifehit.bounty.base.stat.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bridarel.knifehit.bounty.KnifeApp;
import com.bridarel.knifehit.bounty.base.util.LogUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class PackageUtil {

    /**
     * URL prefixes end in "id=", so the full URL is the prefix followed by an application id. The
     * market form is meant for gotoMarketForAPK and the web form for goToBrowser.
     */
    public static final String GOOGLE_PLAY_MARKET_PREFIX = "market://details?id=";
    public static final String GOOGLE_PLAY_WEB_MARKEY_PREFIX = "https://play.google.com/store/apps/details?id=";

    // 判断当前进程是否需要直接不处理
    public static boolean isMainProcessOfRecorderApplication(Context context, String processName) {
        // 当前App如果有多个进程，不是主进程的时候不需要运行
        if (context != null && processName != null) {
            // Only an exact match counts as the main process. A secondary process named like
            // "<package>:remote" returns false.
            if (processName.equals(context.getPackageName())) {
                return true;
            }
        } else { //未知情况
            // A null context or null name counts as the main process, so callers still run their
            // setup when the name can't be found.
            return true;
        }
        return false;
    }

    /**
     * Used both to test whether the store is installed and to pin the market intent to that app.
     */
    public static final String APP_GOOGLEPLAY_PACKAGE_NAME = "com.android.vending";

    // 基于/proc/pid/cmdline文件获取当前进程名称
    public static String getProcessNameByCmdLine() {
        // Stays null when the file can't be opened or read. Exceptions are swallowed and the
        // reader is still closed in finally.
        String processName = null;
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL bytes. ISO-8859-1 maps each byte to
            // exactly one char, so no byte is merged or dropped.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid()
                    + "/" + "cmdline"), "iso-8859-1")); // latin1编码
            int c;
            StringBuilder processNameBuilder = new StringBuilder();
            // read() returns 0 at the first NUL and -1 at end of stream, so the loop keeps only
            // the first argument, which is the process name.
            while ((c = reader.read()) > 0) {
                processNameBuilder.append((char) c);
            }
            processName = processNameBuilder.toString();
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return processName;
    }

    // 基于android.app.ActivityManager获取当前进程名称
    public static String getCurProcessNameByActivityManager() {
        try {
            Context context = KnifeApp.getAppContext();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            int pid = android.os.Process.myPid();

            // Any exception while looking up the service or the process list ends in a null
            // result, which makes getCurProcessName fall back to cmdline.
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean goToMarketOrBrowser(Context context, String marketUrl, String browserUrl) {
        boolean isSuccess = false;
        // Returns true if either intent was started. A missing store app, an empty market URL or a
        // failed start all fall through to the browser URL.
        if (PackageUtil.isExistGoogleMarket(context)) {
            isSuccess = PackageUtil.gotoMarketForAPK(context, marketUrl);
        }
        if (!isSuccess) {
            isSuccess = PackageUtil.goToBrowser(context, browserUrl);
        }
        return isSuccess;
    }

    /**
     * 判断本机是否存在google play
     */
    public static boolean isExistGoogleMarket(Context context) {
        return isApplicationExsit(context, APP_GOOGLEPLAY_PACKAGE_NAME);
    }

    /**
     * 发送到google play下载
     */
    public static boolean gotoMarketForAPK(Context context, String url) {
        // A null or empty URL is rejected before any intent is built, so the caller can fall back.
        if (null == url || url.equals("")) {
            return false;
        }

        try {
            // try to http url with google play
            gotoMarketThrowException(context, url);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void gotoMarketThrowException(Context context, String url) throws ActivityNotFoundException {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setPackage restricts resolution to the store app. If that app can't handle the URL,
        // startActivity throws ActivityNotFoundException instead of offering another app.
        it.setPackage(APP_GOOGLEPLAY_PACKAGE_NAME);
        if (context instanceof Activity) {
            context.startActivity(it);
        } else {
            // context是appContext，要添加这个flag
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }

    }

    public static boolean goToBrowser(Context context, String url) {
        if (null == url || url.equals(""))
            return false;

        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        // BROWSABLE limits the match to apps that accept links opened from a browser.
        it.addCategory(Intent.CATEGORY_DEFAULT);
        it.addCategory(Intent.CATEGORY_BROWSABLE);
        it.setData(Uri.parse(url));
        if (context instanceof Activity) {
            try {
                context.startActivity(it);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {// context是appContext，要添加这个flag
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(it);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void shareApp() {
    }

    /**
     * 获取手机自身的国家名和语言
     */
    public static String getPhoneDisplayName(Context context){
        // The name is rendered in the locale's own language. For example, zh_CN gives "中文 (中国)"
        // rather than the English name.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getDisplayName(locale);
    }

    /**
     * 判断 用户是否安装某应用
     * @param appPackageName 应用包名
     */
    public static boolean isApplicationExsit(Context context, String appPackageName) {
        if (context == null || appPackageName == null) {
            return false;
        }

        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. Any
            // exception is read as "not installed", and flags 0 request only the basic info.
            context.getPackageManager().getPackageInfo(appPackageName, 0);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same rule as isMainProcessOfRecorderApplication: an exact package-name match, or null input,
     * counts as main.
     */
    public static boolean isMainProcess(Context context, String processName) {
        // 当前App如果有多个进程，不是主进程的时候不需要运行
        if (context != null && processName != null) {
            if (processName.equals(context.getPackageName())) {
                return true;
            }
        } else { //未知情况
            return true;
        }
        return false;
    }

    /**
     * Cached process name, read and written only inside the class-level lock in getCurProcessName.
     */
    private static String sCurProcess = null;

    public static String getCurProcessName() {
        synchronized (PackageUtil.class) {
            // Only a non-null value short-circuits. If both lookups return null, every later call
            // repeats them.
            if (sCurProcess != null) {
                return sCurProcess;
            }
            sCurProcess = getCurProcessNameByActivityManager();
            // ActivityManager is tried first. The cmdline file is used only when that result is
            // null or empty.
            if (!TextUtils.isEmpty(sCurProcess)) {
                LogUtil.d("PackageUtil", "getCurProcessNameByActivityManager: " + sCurProcess);
            } else {
                sCurProcess = getProcessNameByCmdLine();
                LogUtil.d("PackageUtil", "getProcessNameByCmdLine: " + sCurProcess);
            }
            return sCurProcess;
        }
    }

    public static boolean checkAndInitProcessInfo(Context context) {
        // 根据进程名称判断是否为主进程
        final String curProcessName = getCurProcessName();
        // The name is checked against the KnifeApp application context, not the passed context. A
        // null name counts as the main process.
        return isMainProcessOfRecorderApplication(KnifeApp.app().getApplicationContext(), curProcessName);
    }

}
