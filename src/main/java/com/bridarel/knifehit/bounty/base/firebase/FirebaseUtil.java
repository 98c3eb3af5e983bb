/*
 * Asks Firebase Instance ID asynchronously for the current instance token and, once the task
 * finishes, logs it and shows it in a toast with a "token:" prefix. A failed task is only logged
 * with its exception, and nothing is shown.
 */
package com.bridarel.knifehit.bounty.base.firebase;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.bridarel.knifehit.bounty.base.util.LogUtil;

public class FirebaseUtil {
    public static void checkToken(final Context context){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // The listener runs after the task completes, whether it succeeded or not,
                        // so success must be checked before getResult is read.
                        if (!task.isSuccessful()) {
                            LogUtil.e("FirebaseUtil", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        token = "token:" + token;
                        LogUtil.e(token);
                        Toast.makeText(context, token , Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
