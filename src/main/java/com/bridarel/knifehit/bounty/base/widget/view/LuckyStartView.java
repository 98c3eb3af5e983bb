/*
 * Shows either a start button for a daily lucky draw, with a used/allowed counter, or a
 * watch-video panel once the day's allowance is used up. refreshView reads both counters from
 * SharedPreferences and picks the visible panel; a tap anywhere on the view goes to action(),
 * which checks that panel and the draw count and calls one of the four LuckyClickListener methods.
 * The view only reads the draw count, and passing true to refreshView raises the allowance by 2,
 * capped at MAX_TIMES.
 */
package com.bridarel.knifehit.bounty.base.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.util.ToolUtil;

public class LuckyStartView extends ConstraintLayout {

    private ConstraintLayout startAll;

    private TextView startTitle;

    private TextView startContent;

    private Typeface mTypeface;

    private ConstraintLayout luckyVideoAll;

    private TextView luckyVideoContent;

    private LuckyClickListener mListener;

    /**
     * Daily cap on both the allowance and the draw count.
     */
    private final int MAX_TIMES = 20;

    private final int INTER_TIMES = 3;

    public LuckyStartView(Context context) {
        this(context, null);
    }

    public LuckyStartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_lucky_btn, this);
        startAll = findViewById(R.id.start_all);
        startTitle = findViewById(R.id.start_title);
        startContent = findViewById(R.id.start_content);
        mTypeface = ToolUtil.getTypeFaceSwiss(getContext());
        luckyVideoAll = findViewById(R.id.lucky_vedio_all);
        luckyVideoContent = findViewById(R.id.lucky_vedio_double);
        startTitle.setTypeface(mTypeface);
        luckyVideoContent.setTypeface(mTypeface);
        // Run once here so the right panel and counter show before any caller refreshes them.
        refreshView(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action();
            }
        });
    }

    /**
     * Start panel: 20 or more draws reports depletion; otherwise counts 3, 6, 9 and so on go to
     * goToInterAd and all others, including 0, to luckyGo. Video panel: goToWatchAd. Without a
     * listener a tap does nothing.
     */
    private void action() {
        int rewardTimes = SharedPreferencesDataManager.getInstance().getInt("key_lucky_reward_times", 0);
        if (startAll.getVisibility() == VISIBLE) {
            if (mListener != null) {
                if (rewardTimes >= MAX_TIMES) {
                    if (mListener != null) {
                        mListener.todayLuckyDeplete();
                    }
                    return;
                }
                //每 INTER_TIMES 次弹一次插屏广告
                if (rewardTimes > 0) {
                    boolean isShowAd = (rewardTimes % INTER_TIMES == 0);
                    if (isShowAd) {
                        mListener.goToInterAd();
                    } else {
                        mListener.luckyGo();
                    }

                } else {
                    mListener.luckyGo();
                }

            }
        } else {
            if (mListener != null) {
                mListener.goToWatchAd();
            }

        }

    }

    /**
     * Example: 10 used of the default 10 shows the video panel; a video reward stores 12 and,
     * since 10 < 12, brings back the start panel reading 10/12.
     */
    public void refreshView(boolean isVideoReward) {
        int rewardTimes = SharedPreferencesDataManager.getInstance().getInt("key_lucky_reward_times", 0);
        int dayAllTimes = SharedPreferencesDataManager.getInstance().getInt("key_lucky_reward_day_all_times", 10);
        if (isVideoReward) {
            dayAllTimes += 2;
            if (dayAllTimes >= MAX_TIMES) {
                dayAllTimes = MAX_TIMES;
            }
            SharedPreferencesDataManager.getInstance().putInt("key_lucky_reward_day_all_times", dayAllTimes);
        }
        if (rewardTimes < dayAllTimes) {
            startAll.setVisibility(VISIBLE);
            luckyVideoAll.setVisibility(INVISIBLE);
        } else if (rewardTimes >= dayAllTimes) {
            // At exactly 20 the start panel stays, so a tap reports depletion rather than offering
            // another video.
            if (rewardTimes == MAX_TIMES) {
                startAll.setVisibility(VISIBLE);
                luckyVideoAll.setVisibility(INVISIBLE);
            } else {
                startAll.setVisibility(INVISIBLE);
                luckyVideoAll.setVisibility(VISIBLE);
            }

        }
        startContent.setText(rewardTimes + "/" + dayAllTimes);
    }


    public void setClickListener(LuckyClickListener listener) {
        mListener = listener;
    }

    public interface LuckyClickListener {
        void todayLuckyDeplete();

        void luckyGo();

        void goToWatchAd();

        void goToInterAd();
    }

}
