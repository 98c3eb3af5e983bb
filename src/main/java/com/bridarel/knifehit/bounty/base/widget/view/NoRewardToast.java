/*
 * Shows the lucky_no_reward string as a short toast; each call makes a new toast from the given
 * context.
 */
package com.bridarel.knifehit.bounty.base.widget.view;

import android.content.Context;
import android.widget.Toast;

import com.bridarel.knifehit.bounty.R;

/**
 * 转盘没中奖时的提示
 */
public class NoRewardToast {

    public static void showNoReward(Context context) {
        Toast.makeText(context, R.string.lucky_no_reward, Toast.LENGTH_SHORT).show();
    }
}
