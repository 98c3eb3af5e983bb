/*
 * Runs a lucky-wheel screen. A spin starts either directly or after an interstitial ad closes. It
 * picks a target slot with a seeded Random, starts the wheel and blocks further spins through
 * isAnni until rotateEnd fires. rotateEnd raises a spin count kept in shared preferences, redraws
 * the four milestone boxes and the progress bar, and shows a prize dialog or a no-reward toast
 * according to the draw. The stored count unlocks the boxes at 5, 10, 15 and 20 spins and sets how
 * much of 20 the bar fills; a finished rewarded video refreshes the start button, and dialog
 * actions reload the stored state.
 */
package com.bridarel.knifehit.bounty.base.ad.common.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.base.ad.common.adListener.AdCloseListener;
import com.bridarel.knifehit.bounty.base.ad.common.adListener.RewardAdCloseListener;
import com.bridarel.knifehit.bounty.base.reward.RewardBean;
import com.bridarel.knifehit.bounty.base.reward.RewardManager;
import com.bridarel.knifehit.bounty.base.stat.StatisticsManager;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.stat.util.DisplayUtils;
import com.bridarel.knifehit.bounty.base.unity.UnityTool;
import com.bridarel.knifehit.bounty.base.util.ToastUtils;
import com.bridarel.knifehit.bounty.base.widget.dialog.RewardDialog;
import com.bridarel.knifehit.bounty.base.widget.view.LuckyStartView;
import com.bridarel.knifehit.bounty.base.widget.view.NoRewardToast;
import com.bridarel.knifehit.bounty.base.widget.view.SpinTimesBoxView;
import com.bridarel.knifehit.bounty.base.widget.view.lucky.RotateListener;
import com.bridarel.knifehit.bounty.base.widget.view.lucky.WheelSurfView;

import java.util.Random;

public class LuckyActivity extends Activity implements LuckyStartView.LuckyClickListener, RotateListener,
        SpinTimesBoxView.onClickListener, RewardAdCloseListener, View.OnClickListener, AdCloseListener {

    private WheelSurfView wheelSurfView;
    private LuckyStartView luckyStartView;
    /**
     * True from the moment a spin starts until rotateEnd or the reward-ad close clears it; while
     * set, luckyGo, goToWatchAd and todayLuckyDeplete return at once, so a second tap cannot start
     * another rotation.
     */
    private boolean isAnni = false;
    private Random random;
    /**
     * Set by createPosition and read by showReward only after the rotation ends, so the outcome
     * shown matches the slot the wheel was sent to.
     */
    private boolean gotPrize = false;
    private RewardDialog mRewardDialog;
    private SpinTimesBoxView spinBox1, spinBox2, spinBox3, spinBox4;

    private ImageView close;

    /**
     * Drawn for each new screen, so the prize and slot draws differ from one opening to the next.
     */
    private long seed = new Random().nextLong();

    /**
     * Even slots are prize slots and odd slots are empty; createPosition indexes one of these two
     * arrays with a draw from 0 to 3.
     */
    private int[] rewardPosition = new int[]{2, 4, 6, 8};
    private int[] noRewardPosition = new int[]{1, 3, 5, 7};

    /**
     * Target slot of the latest spin, handed to the wheel to rotate to.
     */
    private int mPosition = 0;

    /**
     * When mLuckyTimes = 5 10 15 20,refresh it.
     */
    private int mLuckyTimes;
    private View pbBg, pbFg;
    /**
     * Smallest bar width, 6 dp in pixels, so a small nonzero count still draws a visible sliver.
     */
    private float minPbW;
    /**
     * Full track width: the screen width minus 38 dp on each side.
     */
    private float mPbBgW;
    private ViewGroup.LayoutParams pbFgParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky);

        close = findViewById(R.id.close);
        close.setOnClickListener(this);

        wheelSurfView = findViewById(R.id.wheelSurfView);
        wheelSurfView.setRotateListener(this);
        luckyStartView = findViewById(R.id.lucky_btn_all);
        luckyStartView.setClickListener(this);

        spinBox1 = findViewById(R.id.spin_box1);
        spinBox2 = findViewById(R.id.spin_box2);
        spinBox3 = findViewById(R.id.spin_box3);
        spinBox4 = findViewById(R.id.spin_box4);

        pbBg = findViewById(R.id.lucky_spin_pb_bg);
        pbFg = findViewById(R.id.lucky_spin_pb_fg);

        // Seeded once from the per-screen seed and never reseeded, so every prize and slot draw on
        // this screen comes from one sequence.
        random = new Random();
        random.setSeed(seed);
        changeView();

        // changePbView needs these params, minPbW and mPbBgW, so it is called only after all three
        // are set.
        pbFgParams = pbFg.getLayoutParams();

        minPbW = DisplayUtils.dip2px(this, 6.0f);
        mPbBgW = DisplayUtils.getScreenWidth(this) - DisplayUtils.dip2px(this, 38.0f) * 2;

        changePbView();

        StatisticsManager.setStatWithInfo("lucky_page_show");

        initAd();
    }

    /**
     * ad init
     */
    private void initAd() {
        // The readiness results are not used here; the same ad type strings are passed to the
        // later show calls.
        UnityTool.isInterReady(LuckyActivity.this, false, "inter_type_lucky_wheel");
        UnityTool.isRewardReady(LuckyActivity.this, false, "reward_type_lucky_wheel");
    }


    private void changeView() {
        // Reads the stored spin count, 0 when absent, and lays out the milestone boxes from it.
        mLuckyTimes = SharedPreferencesDataManager.getInstance().getInt("key_lucky_reward_times", 0);
        loadTaskData(mLuckyTimes);
    }


    private void changePbView() {
        float width = mPbBgW * mLuckyTimes * 1.0f / 20;
        // Zero spins hides the bar instead of drawing the minimum sliver.
        if (width == 0) {
            pbFg.setVisibility(View.GONE);
        } else {
            pbFg.setVisibility(View.VISIBLE);
            // For example, 1 spin on a 300 px track gives 15 px; if minPbW is 18 px, the bar is
            // drawn 18 px wide.
            float pbW = (width < minPbW) ? minPbW : width;

            pbFgParams.width = (int) pbW;
            pbFg.setLayoutParams(pbFgParams);
        }
    }

    /**
     * prize random or position random
     *
     * @return return the position that wheel need rotate to
     */
    private int createPosition() {
        // nextInt(100) gives 0 to 99, so a runs 1 to 100 and a <= 60 gives a 60 in 100 chance of a
        // prize; i = 59 gives a = 60, a prize, while i = 60 gives a = 61, none.
        int i = random.nextInt(100);
        int a = i + 1;
        if (a <= 60) {
            gotPrize = true;
        } else {
            gotPrize = false;
        }

        //create random position, gotPrize true :rewardPosition , false :no reward position
        int position = random.nextInt(4);

        if (gotPrize) {
            return rewardPosition[position];
        } else {
            return noRewardPosition[position];
        }
    }

    @Override
    public void luckyGo() {
        if (isAnni) {
            return;
        }
        // Set before the rotation starts so taps during the animation are ignored until rotateEnd
        // clears it.
        isAnni = true;
        mPosition = createPosition();
        wheelSurfView.startRotate(mPosition);
        StatisticsManager.setStatWithInfo("lucky_start_click");
    }

    @Override
    public void goToWatchAd() {
        if (isAnni) {
            return;
        }
        // The video is shown only when ready, otherwise the tap has no effect; the outcome arrives
        // in adClose(boolean, int).
        boolean isRewardReady = UnityTool.isRewardReady(this, false, "reward_type_lucky_wheel");
        if (isRewardReady) {
            UnityTool.showRewardAD(LuckyActivity.this, "reward_type_lucky_wheel", false, LuckyActivity.this);
        }
    }

    @Override
    public void todayLuckyDeplete() {
        if (isAnni) {
            return;
        }
        ToastUtils.showBottomLongToast(getResources().getString(R.string.reward_limit));
    }


    /**
     * show int ad when click spin button
     */
    @Override
    public void goToInterAd() {
        // With no interstitial ready the spin starts at once; otherwise it starts from
        // adClose(boolean) when the ad closes.
        boolean isInterReady = UnityTool.isInterReady(this, false, "inter_type_lucky_wheel");
        if (isInterReady) {
            UnityTool.showInterAD(LuckyActivity.this, "inter_type_lucky_wheel", false, this);
        } else {
            luckyGo();
        }
    }

    @Override
    public void rotateBefore(ImageView imageView) {

    }

    @Override
    public void rotating(ValueAnimator valueAnimator) {

    }

    @Override
    public void rotateEnd(int position, String des) {
        // Re-reads the stored count instead of using the field, then stores count plus one before
        // the boxes and bar are redrawn from it.
        mLuckyTimes = SharedPreferencesDataManager.getInstance().getInt("key_lucky_reward_times", 0);
        mLuckyTimes = mLuckyTimes + 1;
        SharedPreferencesDataManager.getInstance().putInt("key_lucky_reward_times", mLuckyTimes);
        luckyStartView.refreshView(false);

        // Cleared before the prize is shown, so the wheel can spin again even while the reward
        // dialog is open.
        isAnni = false;
        loadTaskData(mLuckyTimes);

        showReward();

        changePbView();
    }


    private void showReward() {
        if (gotPrize) {
            // A prize draw still ends in the no-reward toast when the reward manager returns no
            // bean.
            RewardBean bean = RewardManager.getInstance().getLuckyReward(getIsBonusShow());
            if (bean != null) {
                mRewardDialog = new RewardDialog(this, bean);
                mRewardDialog.show();
            } else {
                NoRewardToast.showNoReward(this);
            }
        } else {
            NoRewardToast.showNoReward(this);
        }
    }


    /**
     * When mLuckyTimes = 5 10 15 20,refresh it.
     * Set the SpinView.
     *
     * @param times times
     */
    private void loadTaskData(int times) {
        // Every 5 spins unlocks one more box; for example, 12 spins checks boxes 0 and 1 against
        // stored state and leaves boxes 2 and 3 locked. Any count below 5, negatives included,
        // locks all four, and 20 or more unlocks all four.
        if (times < 5) {
            spinBox1.setStatus(SpinTimesBoxView.BOX_NO_REACH, 0, false, this);
            spinBox2.setStatus(SpinTimesBoxView.BOX_NO_REACH, 1, false, this);
            spinBox3.setStatus(SpinTimesBoxView.BOX_NO_REACH, 2, false, this);
            spinBox4.setStatus(SpinTimesBoxView.BOX_NO_REACH, 3, false, this);
        } else if (times >= 5 && times < 10) {
            checkStatus(spinBox1, 0);
            spinBox2.setStatus(SpinTimesBoxView.BOX_NO_REACH, 1, false, this);
            spinBox3.setStatus(SpinTimesBoxView.BOX_NO_REACH, 2, false, this);
            spinBox4.setStatus(SpinTimesBoxView.BOX_NO_REACH, 3, false, this);
        } else if (times >= 10 && times < 15) {
            checkStatus(spinBox1, 0);
            checkStatus(spinBox2, 1);
            spinBox3.setStatus(SpinTimesBoxView.BOX_NO_REACH, 2, false, this);
            spinBox4.setStatus(SpinTimesBoxView.BOX_NO_REACH, 3, false, this);
        } else if (times >= 15 && times < 20) {
            checkStatus(spinBox1, 0);
            checkStatus(spinBox2, 1);
            checkStatus(spinBox3, 2);
            spinBox4.setStatus(SpinTimesBoxView.BOX_NO_REACH, 3, false, this);
        } else if (times >= 20) {
            checkStatus(spinBox1, 0);
            checkStatus(spinBox2, 1);
            checkStatus(spinBox3, 2);
            checkStatus(spinBox4, 3);
        }
    }


    /**
     * check the spin box received reward level and gotprize.
     *
     * @param box   spin box view
     * @param index unlock box index
     */
    private void checkStatus(SpinTimesBoxView box, int index) {
        //check it received
        boolean isReceived = SharedPreferencesDataManager.getInstance().getBoolean("key_lucky_reward_level_" + index, false);
        //check it gotPrize
        boolean gotit = index == SharedPreferencesDataManager.getInstance().getInt("key_lucky_has_got_index", -1);

        // Claimed boxes are drawn as collected; unlocked but unclaimed ones are drawn lit.
        if (isReceived) {
            box.setStatus(SpinTimesBoxView.BOX_HAS_GET, index, gotit, this);
        } else {
            box.setStatus(SpinTimesBoxView.BOX_LIGHT, index, gotit, this);
        }
    }


    /**
     * when dialog on click. 0-receive. 1-dialog close.
     */
    @Override
    public void onLayoutAction(int action) {
        // Action 0 replaces any open reward dialog with a new one for a freshly drawn lucky
        // reward; action 1 reloads the stored reward data and redraws the boxes, the bar and the
        // start button in that order.
        switch (action) {
            case 0:
                RewardBean bean = RewardManager.getInstance().getLuckyReward(getIsBonusShow());
                if (mRewardDialog != null) {
                    mRewardDialog.dismiss();
                    mRewardDialog = null;
                }
                mRewardDialog = new RewardDialog(this, bean);
                mRewardDialog.show();
                break;
            case 1:
                RewardManager.checkStoreData();
                changeView();
                changePbView();
                luckyStartView.refreshView(false);
                break;
        }
    }

    /**
     * get reward ad
     */
    @Override
    public void adClose(boolean finished, int times) {
        // Always clears the spin lock; the start button is refreshed with true only for a finished
        // video with a positive times value.
        isAnni = false;
        if (finished && times > 0) {
            luckyStartView.refreshView(true);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listeners stops the wheel and the boxes from calling back into the
        // destroyed screen.
        if (wheelSurfView != null) {
            wheelSurfView.setRotateListener(null);
        }
        if (spinBox1 != null) {
            spinBox1.removeClickListener();
        }
        if (spinBox2 != null) {
            spinBox2.removeClickListener();
        }
        if (spinBox3 != null) {
            spinBox3.removeClickListener();
        }
        if (spinBox4 != null) {
            spinBox4.removeClickListener();
        }
        // Dismissed here so the dialog does not outlive the activity window it was shown in.
        if (mRewardDialog != null) {
            mRewardDialog.dismiss();
        }

        StatisticsManager.setStatWithInfo("lucky_page_close");
    }

    @Override
    public void adClose(boolean isFinish) {
        // The spin starts whenever the interstitial closes, whatever the value of isFinish.
        luckyGo();
    }

    private boolean getIsBonusShow(){
        // Returns the wheel's bonus flag, which the reward manager uses when choosing a prize;
        // false when the wheel view was not found.
        if (wheelSurfView != null){
            return wheelSurfView.isBonusShow();
        }

        return false;
    }
}
