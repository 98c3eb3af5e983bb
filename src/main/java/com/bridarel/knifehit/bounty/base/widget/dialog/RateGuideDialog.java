/*
 * Five-star rating prompt that routes low ratings to RateFeedbackDialog and high ratings to the
 * Play Store page. initView, run from BaseDialog's constructor, fixes the panel size, wires the
 * stars, creates the handler and records one more show plus the show time in shared preferences. A
 * star tap fills the stars up to that one and schedules the next step 500 ms later on the handler,
 * cancelling any step still pending from an earlier tap.
 */
package com.bridarel.knifehit.bounty.base.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.base.listener.RateDialogListener;
import com.bridarel.knifehit.bounty.base.stat.StatisticsManager;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.stat.util.DisplayUtils;
import com.bridarel.knifehit.bounty.base.stat.util.PackageUtil;
import com.bridarel.knifehit.bounty.base.util.ToastUtils;

import java.lang.ref.WeakReference;

public class RateGuideDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Assigned in initView during the superclass constructor; having no initializer, the field
     * keeps that value once the subclass fields are initialized.
     */
    public RateHandler mHandler;
    private RateDialogListener mListener;
    /**
     * Message codes checked by RateHandler; the rating flow itself posts Runnables rather than
     * sending these.
     */
    public static final int GO_TO_FEEDBACK = 1;
    public static final int GO_TO_SHOW_GP = 2;

    private ImageView mStar1, mStar2, mStar3, mStar4, mStar5;
    private boolean hasNextShowDialog = false;

    private RateGuideDialog(Context context) {
        super(context);
    }

    /**
     * The listener is stored after initView has run, so initView cannot use it; the delayed steps
     * and the back key read it later.
     */
    public RateGuideDialog(Context context, RateDialogListener listener) {
        this(context);
        this.mListener = listener;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(false);

        {
            ConstraintLayout layout = findViewById(R.id.dialog_all);
            int screenWidth = DisplayUtils.getScreenWidth(mContext);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            // The panel gets a fixed 252 by 176 dp size whatever the screen width.
            params.width = DisplayUtils.dip2px(mContext, 252.0F);
            params.height = DisplayUtils.dip2px(mContext, 176.0F);
        }

        mStar1 = findViewById(R.id.rate_confirm_start1);
        mStar2 = findViewById(R.id.rate_confirm_start2);
        mStar3 = findViewById(R.id.rate_confirm_start3);
        mStar4 = findViewById(R.id.rate_confirm_start4);
        mStar5 = findViewById(R.id.rate_confirm_start5);

        mStar1.setOnClickListener(this);
        mStar2.setOnClickListener(this);
        mStar3.setOnClickListener(this);
        mStar4.setOnClickListener(this);
        mStar5.setOnClickListener(this);

        mHandler = new RateHandler(this);

        // Counts constructed dialogs, since initView runs once per construction and not on each
        // show(): with nothing stored, the default 0 becomes 1.
        int hasShowDialogTimes = SharedPreferencesDataManager.getInstance().getInt("key_rate_show_times", 0);
        hasShowDialogTimes++;
        SharedPreferencesDataManager.getInstance().putInt("key_rate_show_times", hasShowDialogTimes);
        // key_rate_pre_show_time holds the construction time in epoch milliseconds.
        SharedPreferencesDataManager.getInstance().putLong("key_rate_pre_show_time", System.currentTimeMillis());

        StatisticsManager.setStatWithInfo("rate_dialog_show");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stars 1 to 3 count as a low rating and lead to feedback; 4 and 5 count as high and
            // lead to the store.
            case R.id.rate_confirm_start1:
                showStar(1);
                goToFeedback();
                break;
            case R.id.rate_confirm_start2:
                showStar(2);
                goToFeedback();
                break;
            case R.id.rate_confirm_start3:
                showStar(3);
                goToFeedback();
                break;
            case R.id.rate_confirm_start4:
                showStar(4);
                goToGP();
                break;
            case R.id.rate_confirm_start5:
                showStar(5);
                goToGP();
                break;
        }
    }

    /**
     * Fills the first counts stars with the selected image, e.g. 3 fills stars 1 to 3. It never
     * restores unselected images, so tapping star 4 and then star 2 within the delay leaves four
     * stars lit.
     */
    private void showStar(int counts) {
        if (counts > 0) {
            mStar1.setImageResource(R.drawable.rate_guide_star_select);
        }
        if (counts > 1) {
            mStar2.setImageResource(R.drawable.rate_guide_star_select);
        }
        if (counts > 2) {
            mStar3.setImageResource(R.drawable.rate_guide_star_select);
        }
        if (counts > 3) {
            mStar4.setImageResource(R.drawable.rate_guide_star_select);
        }
        if (counts > 4) {
            mStar5.setImageResource(R.drawable.rate_guide_star_select);
        }
    }

    /**
     * The delayed task dismisses this dialog and then opens the feedback dialog on this dialog's
     * context, passing the listener on when there is one. Low ratings leave key_rate_should_show
     * unchanged.
     */
    private void goToFeedback() {
        // The statistic is recorded even when there is no handler and nothing gets scheduled.
        StatisticsManager.setStatWithInfo("rate_low_click");
        if (mHandler != null) {
            // A later tap within the delay replaces the pending step.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    RateFeedbackDialog rateFeedbackDialog;
                    if (mListener != null) {
                        rateFeedbackDialog = new RateFeedbackDialog(getContext(), mListener);
                    } else {
                        rateFeedbackDialog = new RateFeedbackDialog(getContext());
                    }
                    rateFeedbackDialog.show();
                }
            }, 500);
        }
    }

    private void goToGP() {
        StatisticsManager.setStatWithInfo("rate_high_show");
        if (mHandler == null) {
            return;
        }
        // Cleared at tap time, not when the store opens, so it stays false even if a later
        // low-star tap replaces the pending store step.
        SharedPreferencesDataManager.getInstance().putBoolean("key_rate_should_show", false);

        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.finish(true);
                }
                dismiss();

                // Both URLs point at the same package id; the second is the browser fallback.
                String url = "market://details?id=com.bridarel.knifehit.bounty";
                String url_web = "https://play.google.com/store/apps/details?id=com.bridarel.knifehit.bounty";
                // goToMarketOrBrowser returns true when the store page or the browser opened;
                // the toast is only for when neither could.
                boolean isFailure = !PackageUtil.goToMarketOrBrowser(mContext, url, url_web);
                if (isFailure) {
                    ToastUtils.showBottomShortToast(R.string.no_googlemarket_tip);
                }
            }
        }, 500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes without a rating and calls finish(true); a step already scheduled by a
            // star tap is not removed here and still runs after the delay.
            if (mListener != null) {
                mListener.finish(true);
            }
            dismiss();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutResources() {
        return R.layout.dialog_rate_guide;
    }

    /**
     * Holds the dialog only through a WeakReference, but the Runnables posted to it are anonymous
     * inner classes that keep the dialog referenced until they run or are removed. Built with no
     * Looper argument, it uses the Looper of the thread that creates the dialog.
     */
    private static class RateHandler extends Handler {

        private WeakReference<RateGuideDialog> weakReference;

        public RateHandler(RateGuideDialog dialog) {
            this.weakReference = new WeakReference<RateGuideDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GO_TO_FEEDBACK:
                    if (weakReference != null && weakReference.get() != null) {
                    }
                    break;

                case GO_TO_SHOW_GP:
                    if (weakReference != null && weakReference.get() != null) {
                    }
                    break;
            }

        }
    }
}
