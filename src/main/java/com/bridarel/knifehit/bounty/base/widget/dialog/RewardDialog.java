/*
 * Full-screen reward popup that shows an apple count or a cash amount, tells the Unity side to add
 * it, and closes itself after three seconds. The constructor inflates dialog_reward, finds the
 * views in initView, then stores the bean and fills the content, so initData depends on both
 * having run first. A spinning light and a pulsing icon start at once, and the timed close goes
 * through a guard that skips dismissal when the dialog is already gone or its Activity is
 * finishing or destroyed.
 */
package com.bridarel.knifehit.bounty.base.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.base.reward.AppleBean;
import com.bridarel.knifehit.bounty.base.reward.RewardBean;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.util.TaskManager;
import com.bridarel.knifehit.bounty.base.util.ToolUtil;
import com.unity3d.player.UnityPlayer;

public class RewardDialog extends Dialog {
    public Context mContext;
    private RewardBean mRewardBean;

    private TextView rewardContent;
    private ImageView rewardLight;
    private ImageView rewardIcon;
    RotateAnimation animation;
    private ObjectAnimator coinScaleX;
    private ObjectAnimator coinScaleY;
    private AnimatorSet animatorSet;


    public RewardDialog(Context context, RewardBean bean) {
        super(context, R.style.reward_dialog);
        this.mContext = context;
        View view = initLayout(LayoutInflater.from(mContext));
        setContentView(view);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        initView();
        // The bean must be stored before initData, which reads it; with a null bean nothing is
        // shown or sent to Unity.
        this.mRewardBean = bean;
        initData();
        startAnni();
        startIconAnni();
    }

    private View initLayout(LayoutInflater inflater) {
        return inflater.inflate(getLayoutResources(), null);
    }

    protected void initView() {
        setCanceledOnTouchOutside(false);
        rewardContent = findViewById(R.id.reward_content);
        rewardContent.setTypeface(ToolUtil.getTypeFaceSwiss(getContext()));
        rewardLight = findViewById(R.id.reward_light);
        rewardIcon = findViewById(R.id.reward_type_icon);
    }

    private void initData() {
        if (mRewardBean != null) {
            String content = "";
            if (mRewardBean instanceof AppleBean) {
                // Both the label and the Unity message use the value cast to int, e.g. a value of
                // 5 shows "x 5" and sends "5".
                content = "x " + (int) mRewardBean.getCashValue();
                rewardIcon.setImageResource(R.drawable.reward_apple);

                // UnitySendMessage calls the AddApple method on the Unity GameObject named
                // Messenger, passing the amount as a string.
                UnityPlayer.UnitySendMessage("Messenger","AddApple",String.valueOf((int) mRewardBean.getCashValue()));
            } else {
                // The currency symbol comes from the current_symbol preference and falls back to
                // "$", so with nothing stored the label is "+$" followed by the value.
                String symbol = SharedPreferencesDataManager.getInstance().getString("current_symbol", "$");
                content = "+" + symbol + mRewardBean.getCashValue();
                rewardIcon.setImageResource(R.drawable.reward_money);

                // Unlike apples, cash is sent untruncated, as String.valueOf of the raw value.
                UnityPlayer.UnitySendMessage("Messenger","AddMoney",String.valueOf(mRewardBean.getCashValue()));
            }
            rewardContent.setText(content);
        }
    }

    private void startAnni() {
        // Rotates about the view's own centre, one turn per 3000 ms at constant speed, repeated
        // Integer.MAX_VALUE times.
        animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(3000);//设置动画持续时间
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Integer.MAX_VALUE);//设置重复次数
        animation.setFillAfter(true);
        rewardLight.startAnimation(animation);
        // The dialog closes itself 3000 ms after construction, through the guarded close rather
        // than plain dismiss().
        TaskManager.execTaskOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                checkDialogAttachForDismiss();
            }
        }, 3000);
    }

    /**
     * Each scale goes 0.95 to 1.05 and back in 1000 ms (500 ms plus one reversed repeat). The end
     * listener restarts the set while the dialog shows, so the pulse stops after dismissal.
     */
    private void startIconAnni() {
        coinScaleX = ObjectAnimator.ofFloat(rewardIcon, "scaleX", 0.95f, 1.05f);
        coinScaleX.setRepeatMode(ObjectAnimator.REVERSE);
        coinScaleX.setDuration(500);
        coinScaleX.setRepeatCount(1);

        coinScaleY = ObjectAnimator.ofFloat(rewardIcon, "scaleY", 0.95f, 1.05f);
        coinScaleY.setRepeatMode(ObjectAnimator.REVERSE);
        coinScaleY.setDuration(500);
        coinScaleY.setRepeatCount(1);

        animatorSet = new AnimatorSet();
        // with starts both axes together so the icon scales evenly.
        animatorSet.play(coinScaleX).with(coinScaleY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isShowing()) {
                    animatorSet.start();
                }
            }
        });
        animatorSet.start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // dismiss is not overridden in this class, so back uses plain Dialog dismissal without
            // the Activity check; returning false leaves the key unconsumed.
            dismiss();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Does nothing once the dialog is no longer showing, as after back has closed it. The context
     * is unwrapped one level through ContextWrapper; a finishing or destroyed Activity leaves the
     * dialog alone, and any exception from Dialog.dismiss is caught and dropped.
     */
    private void checkDialogAttachForDismiss() {
        if(isShowing()) {
            Context currentContext = ((ContextWrapper) getContext()).getBaseContext();
            if(currentContext instanceof Activity) {
                Activity activity = (Activity) currentContext;
                if(activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                try {
                    super.dismiss();
                } catch (Exception e) {

                }
            } else {
                try {
                    super.dismiss();
                } catch (Exception e) {

                }
            }

        }
    }


    protected int getLayoutResources() {
        return R.layout.dialog_reward;
    }
}
