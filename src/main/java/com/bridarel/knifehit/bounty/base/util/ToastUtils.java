/*
 * Shows toasts through the application context, so no activity is needed. Android requires these
 * calls to come from a thread with a Looper, normally the main thread.
 */
package com.bridarel.knifehit.bounty.base.util;

import android.widget.Toast;

import com.bridarel.knifehit.bounty.KnifeApp;

public class ToastUtils {

    public static void showBottomLongToast(String msg) {
        Toast.makeText(KnifeApp.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showBottomShortToast(String msg) {
        Toast.makeText(KnifeApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showBottomShortToast(int resId) {
        Toast.makeText(KnifeApp.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
