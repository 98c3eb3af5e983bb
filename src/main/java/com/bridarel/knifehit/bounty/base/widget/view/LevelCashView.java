/*
 * Shows one reward slot of a level track and, once its reward is claimed, counts down to the next
 * local midnight. setStatus picks one of four looks: a plain icon, a glowing slot with a spinning
 * background that claims on tap, an unreached slot, or a claimed slot. A claim records the slot in
 * SharedPreferences, sends a stat event and calls setStatus again as claimed; only the first claim
 * ever starts the countdown. A weakly held Handler ticks once a second, shares mInterTime with
 * changeTime(), and sends the listener action 1 when the count reaches zero.
 */
package com.bridarel.knifehit.bounty.base.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.base.stat.StatisticsManager;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class LevelCashView extends RelativeLayout {


    /**
     * Status codes for setStatus; a value outside these four matches no case, so no state method
     * runs.
     */
    public static final int CASH_NORMAL = 0;//正常态
    public static final int CASH_LIGHT = 1;//放光
    public static final int CASH_NO_REACH = 2;//没到
    public static final int CASH_HAS_GET = 3;//已领取

    /**
     * Message code of the countdown tick that MyHandler handles.
     */
    private static final int ANIN = 1001;

    private ImageView cashBg;

    private ImageView cashIc;

    private TextView cashTime;

    /**
     * Built anew by each hasGet() and dropped by removeClickListener(); every path that replaces
     * or drops it first removes its queued ticks, so one handler drives the countdown at a time.
     */
    private MyHandler mHandler;

    /**
     * Gets action 0 on a tap in the glowing state and action 1 when the countdown ends; setStatus
     * replaces it only when given a non-null listener.
     */
    private onClickListener mListener;

    private boolean mIsFirst = false;

    /**
     * Seconds left until the next local midnight; Integer.MIN_VALUE marks a countdown not yet
     * computed, which the first tick replaces through changeTime().
     */
    private long mInterTime = Integer.MIN_VALUE;

    /**
     * Delay in milliseconds between countdown ticks.
     */
    private static  int innerAnniTime = 1000;

    private int mIndex;

    private boolean isBonusShow = false;

    private Animation animation;

    private int[] levelArr = new int[]{0, 1, 2, 3, 4, 5};

    private volatile boolean isNeedUpdate = false;

    public LevelCashView(Context context) {
        this(context, null);
    }

    public LevelCashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelCashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.level_cash_view, this);

        cashBg = findViewById(R.id.cash_bg);
        cashIc = findViewById(R.id.cash_selector);
        cashTime = findViewById(R.id.cash_time);
    }


    /**
     * Resets the countdown and applies the look for status; index is later used as the key suffix
     * and stat value when this slot is claimed.
     */
    public void setStatus(int status,int index, boolean first,onClickListener listener) {
        mIsFirst = first;
        mIndex = index;
        // Resetting the sentinel makes the next tick recompute the countdown from the current
        // clock; queued ticks are dropped, so only hasGet() starts a countdown again.
        mInterTime = Integer.MIN_VALUE;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (listener != null) {
            mListener = listener;
        }
        cashTime.setText("");
        switch (status) {
            case CASH_NORMAL:
                normal(first);
                break;
            case CASH_LIGHT:
                light(first);
                break;
            case CASH_NO_REACH:
                noReach(first);
                break;
            case CASH_HAS_GET:
                hasGet(first);
                break;
        }
    }

    /**
     * Also sets isBonusShow, which the state methods read to pick the bonus or plain icons; the
     * four-argument form keeps the value last set here. Each of the four state methods replaces
     * the selector image set below, so it stays only for an unknown status.
     */
    public void setStatus(int status,int index, boolean first,onClickListener listener,boolean bonusShow) {
        isBonusShow = bonusShow;
        mIsFirst = first;
        mIndex = index;
        mInterTime = Integer.MIN_VALUE;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(bonusShow){
            cashIc.setImageResource(R.drawable.cash_selector);
        }else{
            cashIc.setImageResource(R.drawable.icon_selector);
        }
        if (listener != null) {
            mListener = listener;
        }
        cashTime.setText("");
        switch (status) {
            case CASH_NORMAL:
                normal(first);
                break;
            case CASH_LIGHT:
                light(first);
                break;
            case CASH_NO_REACH:
                noReach(first);
                break;
            case CASH_HAS_GET:
                hasGet(first);
                break;
        }
    }


    private void normal(boolean first) {
        cashBg.setVisibility(View.INVISIBLE);
        if (isBonusShow) {
            cashIc.setImageResource(R.drawable.cash_ic_select);
        } else {
            cashIc.setImageResource(R.drawable.icon_ic_select);
        }
        cashTime.setVisibility(INVISIBLE);
    }

    /**
     * The background is made visible first because anniLight() starts the spin only on a visible
     * background.
     */
    private void light(boolean first) {
        cashBg.setVisibility(View.VISIBLE);
        if (isBonusShow) {
            cashIc.setImageResource(R.drawable.cash_ic_select);

        } else {
            cashIc.setImageResource(R.drawable.icon_ic_select);
        }
        anniLight();
        cashTime.setVisibility(INVISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    // The listener hears the claim before the state changes; while mListener is
                    // null a tap does nothing.
                    mListener.onLayoutAction(0);
                    // A stored index of -1 means no slot has been claimed yet, so only that first
                    // claim shows the countdown.
                    int hasGotIndex = SharedPreferencesDataManager.getInstance().getInt("key_cash_has_got_index",-1);

                    SharedPreferencesDataManager.getInstance().putBoolean("key_task_reward_level_" + mIndex,true);
                    if(hasGotIndex<0){
                        SharedPreferencesDataManager.getInstance().putInt("key_cash_has_got_index",mIndex);
                        // The null listener keeps mListener here; hasGet() drops only the tap, so
                        // later clicks do nothing and the countdown's end still reaches mListener.
                        setStatus(CASH_HAS_GET,mIndex,true,null);
                    }else{
                        setStatus(CASH_HAS_GET,mIndex,false,null);
                    }

                    // The stat carries the 1-based slot number, so index 2 is reported as "3".
                    StatisticsManager.setStatWithInfo("task_level_reward_btn_click", (mIndex +1 )+ "");
                }
            }
        });
    }


    /**
     * setClickListener(null) clears mListener rather than the view's tap handler, so a handler
     * left from light() does nothing, and a later setStatus with a null listener keeps it cleared.
     */
    private void noReach(boolean first) {
        cashBg.setVisibility(View.INVISIBLE);
        if (isBonusShow) {
            cashIc.setImageResource(R.drawable.cash_ic_select);
        } else {
            cashIc.setImageResource(R.drawable.icon_ic_select);
        }
        cashTime.setVisibility(INVISIBLE);
        setClickListener(null);
    }

    /**
     * Claimed look: stops any glow and swaps in the unselected icon; only when first is true does
     * it show the timer and post an immediate tick that starts the countdown.
     */
    private void hasGet(boolean first) {
        cashBg.setVisibility(View.INVISIBLE);
        stopAnni();
        // setStatus has already cleared the previous handler's queue before this one replaces it.
        mHandler = new MyHandler(this);
        if (isBonusShow) {
            cashIc.setImageResource(R.drawable.cash_ic_unselect);
        } else {
            cashIc.setImageResource(R.drawable.icon_ic_unselect);
        }
        if (first) {
            cashTime.setVisibility(VISIBLE);
        } else {
            cashTime.setVisibility(INVISIBLE);
        }
        if (mHandler != null && first) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(ANIN);
        }
        setOnClickListener(null);
    }

    /**
     * Turns the background from 0 to 359 degrees about its centre every 2 seconds at even speed,
     * repeating Integer.MAX_VALUE times; a new Animation replaces the field on each call.
     */
    private void anniLight() {
        if (cashBg == null || cashBg.getVisibility() != View.VISIBLE) {
            return;
        }


        animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2*1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Integer.MAX_VALUE);
        animation.setFillAfter(true);
        cashBg.startAnimation(animation);

    }

    /**
     * Returns early when no spin was ever started; otherwise clears it and hides the background.
     */
    private void stopAnni() {
        if (animation == null) {
            return;
        }
        if (cashBg == null) {
            return;
        }
        cashBg.clearAnimation();
        cashBg.setVisibility(INVISIBLE);

    }


    private void notifyAllData() {
        if (mListener != null) {
            mListener.onLayoutAction(1);
        }
    }

    /**
     * On the sentinel it computes whole seconds to midnight and posts an immediate tick, which
     * decrements before the first display: 30.5 s left gives 30, first shown as 00:00:29. With
     * time left it shows it and schedules the next tick after innerAnniTime ms.
     */
    private void changeTime() {
        if (mInterTime == Integer.MIN_VALUE) {
            mInterTime = (getTomorrowBeginTime() - System.currentTimeMillis()) / 1000;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessage(ANIN);
            }
            return;
        }
        // From the handler this branch is reached only for -10 or below, since values from -9 to 0
        // take the notify path.
        if (mInterTime <= 0) {
            cashTime.setVisibility(View.INVISIBLE);
            return;
        }
        if (cashTime != null) {
            cashTime.setText(changeTimeToShowTime(mInterTime));
            cashTime.setVisibility(VISIBLE);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(ANIN, innerAnniTime);
            }
        }
    }

    /**
     * Local midnight of today plus a fixed 86,400,000 ms, in epoch milliseconds.
     */
    public static long getTomorrowBeginTime() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        return tomorrow.getTimeInMillis() + 24 * 3600 * 1000;
    }


    /**
     * 时间转换.
     */
    private String changeTimeToShowTime(long allTime) {
        // changeTime() passes only positive values, so the null return never reaches the text view
        // from there.
        if (allTime < 0) {
            return null;
        }
        // Splits seconds into zero-padded HH:MM:SS; 3725 gives 1, 2 and 5, shown as 01:02:05.
        int hour = (int) (allTime / 3600);
        int minute = (int) ((allTime % 3600) / 60);
        int second = (int) ((allTime % 3600) % 60);
        String timeStr;
        if (hour < 10) {
            timeStr = "0" + hour + ":";
        } else {
            timeStr = hour + ":";
        }
        if (minute < 10) {
            timeStr = timeStr + "0" + minute + ":";
        } else {
            timeStr = timeStr + minute + ":";
        }
        if (second < 10) {
            timeStr = timeStr + "0" + second;
        } else {
            timeStr = timeStr + second;
        }
        return timeStr;
    }

    public void setClickListener(onClickListener listener) {
        mListener = listener;
    }

    /**
     * Detaches the listener and stops the countdown by clearing and dropping the handler; a later
     * claimed status builds a new one.
     */
    public void removeClickListener(){
        mListener = null;
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

    }

    /**
     * Action 0 reports a tap claim, action 1 the end of the countdown.
     */
    public interface onClickListener {
        void onLayoutAction(int action);
    }

    /**
     * Holds the view only weakly, so a queued tick does not keep a detached view reachable; it
     * runs on the looper of the thread that built it in hasGet().
     */
    private static class MyHandler extends Handler {


        private WeakReference<LevelCashView>  weakReference;

        public MyHandler(LevelCashView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case ANIN:
                    if(weakReference!=null && weakReference.get() != null){
                        // The sentinel is not decremented, so changeTime() can recognise and
                        // replace it.
                        if (weakReference.get().mInterTime != Integer.MIN_VALUE) {
                            weakReference.get().mInterTime--;
                        }

                        // Reaching 0 notifies once and queues no further tick, which ends the
                        // countdown; the sentinel fails the -10 bound and goes to changeTime().
                        if (weakReference.get().mInterTime <= 0 && weakReference.get().mInterTime > -10) {
                            if (weakReference.get().mListener != null) {
                                weakReference.get().notifyAllData();
                            }
                        } else {
                            weakReference.get().changeTime();
                        }
                    }
                    break;

            }
        }
    }


}
