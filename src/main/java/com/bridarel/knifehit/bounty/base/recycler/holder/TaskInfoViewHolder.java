/*
 * Binds one task card row. It shows the task's icon and title, a done/target count, and a progress
 * bar whose width grows with progress, and it puts the action button into one of three states. The
 * target count comes from matching the task code against TaskInfoConst. Whether the reward has
 * been claimed is a boolean preference keyed by the upper-cased task code. A tap on the row or the
 * button either claims the reward (setting that flag, showing a RewardDialog and redrawing) or
 * asks the DataResponseListener to navigate, and a pulsing scale animation runs on the button only
 * while a reward can be claimed.
 */
package com.bridarel.knifehit.bounty.base.recycler.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.base.listener.DataResponseListener;
import com.bridarel.knifehit.bounty.base.recycler.constants.TaskGoConst;
import com.bridarel.knifehit.bounty.base.recycler.constants.TaskInfoConst;
import com.bridarel.knifehit.bounty.base.recycler.taskModule.TaskBean;
import com.bridarel.knifehit.bounty.base.recycler.taskcard.TaskTypeCard;
import com.bridarel.knifehit.bounty.base.reward.RewardBean;
import com.bridarel.knifehit.bounty.base.reward.RewardManager;
import com.bridarel.knifehit.bounty.base.stat.StatisticsManager;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.stat.util.DisplayUtils;
import com.bridarel.knifehit.bounty.base.widget.dialog.RewardDialog;
import com.bridarel.knifehit.bounty.base.widget.view.TaskPbView;

public class TaskInfoViewHolder extends BaseViewHolder<TaskTypeCard> implements View.OnClickListener {

    private ImageView taskBg;
    private ImageView taskIcon;
    private TextView taskTitle;
    private TaskPbView taskPb;
    private TextView taskContent;
    private CheckBox chxEarn;

    /**
     * Replaced on each bind. The other methods read the current task from this field, so none of
     * them may run before updateViews.
     */
    private TaskBean taskBean;

    private int taskId = 0;

    private int allComNum = 0;
    private DataResponseListener mDataResponseListener;

    private boolean isCanGetCoin = false;
    /**
     * The animation's end listener reads this to decide whether to restart the pulse; btnGetAnni
     * sets it.
     */
    private boolean isShouldAnni = false;

    private boolean mIsBonusShow;

    /**
     * Null until a bind finds a claimable reward; initAnni then builds a new set each time, and
     * btnGetAnni checks for null before using it.
     */
    private AnimatorSet animatorSet;
    private ObjectAnimator coinScaleX;
    private ObjectAnimator coinScaleY;

    private TaskInfoViewHolder(ViewGroup parent) {
        super(parent, R.layout.task_item);
    }

    public TaskInfoViewHolder(ViewGroup parent, DataResponseListener listener, boolean isBonusShow) {
        super(parent, R.layout.task_item);
        // These are assigned only after the super constructor has already run initViews.
        mDataResponseListener = listener;
        mIsBonusShow = isBonusShow;
    }

    @Override
    protected void initViews() {
        taskBg = findViewById(R.id.task_bg);
        taskIcon = findViewById(R.id.task_icon);
        taskTitle = findViewById(R.id.task_title);
        taskPb = findViewById(R.id.task_pb);
        taskContent = findViewById(R.id.task_content);
        chxEarn = findViewById(R.id.btn_earn);
    }

    @Override
    public void updateViews(TaskTypeCard taskTypeCard, int position) {
        taskBean = taskTypeCard.getTaskBean();
        refreshView();

        // The holder itself is the click listener for both views, and the listeners are set again
        // on every bind.
        taskBg.setOnClickListener(this);
        chxEarn.setOnClickListener(this);
    }

    private void refreshView() {
        int taskNum = getTaskTargetNum();
        // 任务图标
        Glide.with(getContext())
                .load(taskBean.getIcon())
                .into(taskIcon);
        // 任务标题
        String taskTitleStr = taskBean.getTitle();
        taskTitle.setText(taskTitleStr);
        // 任务完成情况
        int doneTaskNum = taskBean.getCompletedNumber();
        // Caps the done count at the target so the text never goes above it; for example, 12 done
        // out of 10 shows 10/10.
        if (doneTaskNum > getTaskTargetNum()) {
            doneTaskNum = getTaskTargetNum();
        }
        String taskContentStr = doneTaskNum + "/" + taskNum;
        taskContent.setText(taskContentStr);
        // The bar reaches 117dp at full progress; for example, 3 of 10 gives 0.3 × 117dp, about
        // 35dp converted to pixels. The target is always at least 2, so the division cannot divide
        // by zero.
        float pgLen = doneTaskNum / (float) taskNum * DisplayUtils.dip2px(getContext(), 117);

        ViewGroup.LayoutParams layoutParams = taskPb.getLayoutParams();
        // Zero progress hides the bar, and any width below 14dp is raised to 14dp so a small
        // amount of progress is still visible.
        if (pgLen == 0) {
            taskPb.setVisibility(View.GONE);
        } else if (pgLen < DisplayUtils.dip2px(getContext(), 14)) {
            pgLen = DisplayUtils.dip2px(getContext(), 14);
            taskPb.setVisibility(View.VISIBLE);
        } else {
            taskPb.setVisibility(View.VISIBLE);
        }
        // The width is set even when the bar is hidden, and the cast drops any fractional pixel.
        layoutParams.width = (int) pgLen;
        taskPb.setLayoutParams(layoutParams);

        // Three button states: below the target it shows the go button; at the target and already
        // claimed it is disabled and shows done; at the target and not yet claimed it shows the
        // claim button with the pulse.
        if (doneTaskNum < taskNum) {
            // 不能领取
            chxEarn.setEnabled(true);
            chxEarn.setBackgroundResource(R.drawable.task_bg_go);
            chxEarn.setText(getContext().getString(R.string.task_goto_com));
            chxEarn.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
            btnGetAnni(false);
        } else {
            if (hasRewardGet()) {
                // 完成任务
                chxEarn.setEnabled(false);
                chxEarn.setBackgroundResource(R.drawable.task_bg_done);
                chxEarn.setText(getContext().getString(R.string.task_completed));
                chxEarn.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
                btnGetAnni(false);
            } else {
                // 可以领取
                chxEarn.setEnabled(true);
                chxEarn.setBackgroundResource(R.drawable.task_bg_get);
                chxEarn.setText(getContext().getString(R.string.task_goto_get_coin));
                chxEarn.setTextColor(getContext().getResources().getColor(R.color.task_get));
                // initAnni builds and starts the pulse, and btnGetAnni then sets the flag that
                // lets it loop.
                initAnni();
                btnGetAnni(true);
            }

        }
    }

    private boolean hasRewardGet() {
        String taskCode = taskBean.getTaskCode();
        // The claim state is stored in preferences under the upper-cased task code, so it survives
        // restarts and is shared by every row with that code.
        return SharedPreferencesDataManager.getInstance().getBoolean(taskCode.toUpperCase(), false);
    }

    @Override
    public void onClick(View v) {
        // The row background and the button do the same thing.
        switch (v.getId()) {
            case R.id.btn_earn:
                clickItem();
                break;
            case R.id.task_bg:
                clickItem();
                break;
            default:
                break;
        }
    }

    /**
     * 点击时处理具体逻辑
     */
    private void clickItem() {
        // A completed task tries to claim and an unfinished one navigates. For a task already
        // claimed, showDiffDialog does nothing, so a tap on the row background then has no effect.
        if (isCom(allComNum)) {
            showDiffDialog();
        } else {
            goToDiffTask();
        }
    }

    /**
     * 获取任务的目标完成数
     */
    private int getTaskTargetNum() {
        String taskCode = taskBean.getTaskCode();
        // Matching ignores case, and an unknown code falls back to 3; for example,
        // "WIN_BOSS_FIGHT" matches and returns 3.
        if (TaskInfoConst.WinBossFight.equalsIgnoreCase(taskCode)) {
            return 3;
        } else if (TaskInfoConst.ReviveThreeTimes.equalsIgnoreCase(taskCode)) {
            return 3;
        } else if (TaskInfoConst.CompleteTenLevels.equalsIgnoreCase(taskCode)) {
            return 10;
        } else if (TaskInfoConst.CompleteTwoCashLevel.equalsIgnoreCase(taskCode)) {
            return 2;
        } else if (TaskInfoConst.CompleteTwentyLevel.equalsIgnoreCase(taskCode)) {
            return 20;
        } else if (TaskInfoConst.LuckySpinTenTimes.equalsIgnoreCase(taskCode)) {
            return 10;
        } else {
            return 3;
        }
    }

    /**
     * 领取任务奖励
     */
    private void showDiffDialog() {
        // The flag is written before the redraw so that refreshView sees the claimed state and
        // disables the button, and this check stops a second claim.
        if (!hasRewardGet()) {
            SharedPreferencesDataManager.getInstance().putBoolean(taskBean.getTaskCode().toUpperCase(), true);
            showDialog();
            refreshView();
            StatisticsManager.setStatWithInfo("task_btn_get_click", taskBean.getTaskCode());
        }
    }

    private void changeTaskStatus() {
    }


    private void showDialog() {
        // RewardManager chooses the reward, using the bonus flag that was passed in through the
        // adapter.
        RewardBean taskReward = RewardManager.getInstance().getTaskReward(mIsBonusShow);
        RewardDialog rewardDialog = new RewardDialog(getContext(), taskReward);
        rewardDialog.show();
    }

    /**
     * 判断任务是否已经做完了
     */
    private boolean isCom(int taskCom) {
        return taskBean.getCompletedNumber() >= getTaskTargetNum();
    }


    /**
     * 跳转到对应给任务界面
     */
    private void goToDiffTask() {
        String taskCode = taskBean.getTaskCode();
        // Only the lucky spin task leads to the lucky screen; every other code, unknown codes
        // included, leads home. The statistic is recorded even when there is no listener.
        if (TaskInfoConst.LuckySpinTenTimes.equalsIgnoreCase(taskCode)) {
            // 跳转抽奖界面
            if (mDataResponseListener != null) {
                mDataResponseListener.showDiffStatus(TaskGoConst.GO_TO_LUCKY);
            }
        } else {
            if (mDataResponseListener != null) {
                mDataResponseListener.showDiffStatus(TaskGoConst.GO_TO_HOME);
            }
        }

        StatisticsManager.setStatWithInfo("task_btn_go_click", taskCode);

    }

    /**
     * 格式化任务完成情况
     */
    private String formatTaskValue(int comNum) {
        return "";
    }

    private float getTaskRealValue(int comNum) {

        return -1;
    }

    /**
     * 按钮动画
     */

    private void initAnni() {
        // Each axis scales from 0.95 to 1.05 and back, 500 ms each way (one reverse repeat), so
        // one cycle takes 1 s. The end listener restarts the set while isShouldAnni is true.
        coinScaleX = ObjectAnimator.ofFloat(chxEarn, "scaleX", 0.95f, 1.05f);
        coinScaleX.setRepeatMode(ObjectAnimator.REVERSE);
        coinScaleX.setDuration(500);
        coinScaleX.setRepeatCount(1);

        coinScaleY = ObjectAnimator.ofFloat(chxEarn, "scaleY", 0.95f, 1.05f);
        coinScaleY.setRepeatMode(ObjectAnimator.REVERSE);
        coinScaleY.setDuration(500);
        coinScaleY.setRepeatCount(1);
        animatorSet = new AnimatorSet();
        animatorSet.play(coinScaleX).with(coinScaleY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isShouldAnni) {
                    animatorSet.start();
                }
            }
        });
        animatorSet.start();
    }

    private void btnGetAnni(boolean isShouldAnni) {
        // The flag is updated first because cancel and end fire onAnimationEnd, which would
        // otherwise restart the set.
        this.isShouldAnni = isShouldAnni;
        if (isShouldAnni) {
            if (animatorSet != null) {
                animatorSet.start();
            }
        } else {
            if (animatorSet != null && chxEarn != null) {
                coinScaleX.cancel();
                coinScaleY.cancel();
                animatorSet.cancel();
                coinScaleX.end();
                coinScaleY.end();
                animatorSet.end();
                // Brings the button back to full scale within 10 ms, so a stopped pulse does not
                // leave it shrunk or enlarged.
                chxEarn.animate().scaleX(1f).scaleY(1f).setDuration(10).start();
            }
        }
    }

    private void showNewUserOpenDialog() {
    }

}
