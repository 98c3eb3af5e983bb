/*
 * Shows five toggleable feedback items and sends their checked state to the statistics service on
 * submit. The constructor lets BaseDialog run initView first, which logs the show event, then
 * sizes the panel, labels each item and wires every item row plus cancel and submit to onClick.
 * Cancel, back and a successful submit each call the listener's finish(true) when a listener
 * exists, and dismiss only while isInvalidContext reports the context usable.
 */
package com.bridarel.knifehit.bounty.base.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.base.listener.RateDialogListener;
import com.bridarel.knifehit.bounty.base.stat.StatisticsManager;
import com.bridarel.knifehit.bounty.base.stat.bean.Mobile;
import com.bridarel.knifehit.bounty.base.stat.bean.ResponseDTO;
import com.bridarel.knifehit.bounty.base.stat.retrofit.BaseRetrofit;
import com.bridarel.knifehit.bounty.base.stat.retrofit.encrypt.DESUtils;
import com.bridarel.knifehit.bounty.base.stat.retrofit.service.StatService;
import com.bridarel.knifehit.bounty.base.stat.util.DisplayUtils;
import com.bridarel.knifehit.bounty.base.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RateFeedbackDialog extends BaseDialog implements View.OnClickListener {

    private RateDialogListener mListener;

    private CheckBox mChx1, mChx2, mChx3, mChx4, mChx5;

    public RateFeedbackDialog(Context context) {
        super(context);
        ConstraintLayout layout = findViewById(R.id.dialog_all);
        int screenWidth = DisplayUtils.getScreenWidth(mContext);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // The panel is the screen width minus 20 dp: on a 1080-pixel screen where 20 dp converts
        // to 60 pixels, it is 1020 pixels wide. The cast requires the panel's parent to hand out
        // FrameLayout.LayoutParams.
        params.width = screenWidth - DisplayUtils.dip2px(mContext, 20.0F);
        RelativeLayout feedback1 = findViewById(R.id.feedback_item1);
        RelativeLayout feedback2 = findViewById(R.id.feedback_item2);
        RelativeLayout feedback3 = findViewById(R.id.feedback_item3);
        RelativeLayout feedback4 = findViewById(R.id.feedback_item4);
        RelativeLayout feedback5 = findViewById(R.id.feedback_item5);

        // Each item row reuses the same child ids, so content and checkbox are looked up inside
        // that row rather than on the whole dialog.
        TextView tvContent1 = feedback1.findViewById(R.id.content);
        TextView tvContent2 = feedback2.findViewById(R.id.content);
        TextView tvContent3 = feedback3.findViewById(R.id.content);
        TextView tvContent4 = feedback4.findViewById(R.id.content);
        TextView tvContent5 = feedback5.findViewById(R.id.content);
        mChx1 = feedback1.findViewById(R.id.checkbox);
        mChx2 = feedback2.findViewById(R.id.checkbox);
        mChx3 = feedback3.findViewById(R.id.checkbox);
        mChx4 = feedback4.findViewById(R.id.checkbox);
        mChx5 = feedback5.findViewById(R.id.checkbox);

        tvContent1.setText(R.string.rate_feedback_sub_content1);
        tvContent2.setText(R.string.rate_feedback_sub_content2);
        tvContent3.setText(R.string.rate_feedback_sub_content3);
        tvContent4.setText(R.string.rate_feedback_sub_content4);
        tvContent5.setText(R.string.rate_feedback_sub_content5);

        // The whole row, not just its checkbox, toggles the box through onClick.
        feedback1.setOnClickListener(this);
        feedback2.setOnClickListener(this);
        feedback3.setOnClickListener(this);
        feedback4.setOnClickListener(this);
        feedback5.setOnClickListener(this);

        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_submit).setOnClickListener(this);
    }


    /**
     * mListener is set after BaseDialog has already run initView, so it is still null during
     * initView.
     */
    public RateFeedbackDialog(Context context, RateDialogListener listener) {
        this(context);
        this.mListener = listener;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(false);
        StatisticsManager.setStatWithInfo("rate_feedback_dialog_show");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel:
                // The cancel statistic is only logged when a listener is attached.
                if (mListener != null) {
                    StatisticsManager.setStatWithInfo("rate_feedback_dialog_cancel");
                    mListener.finish(true);
                }
                if(!isInvalidContext()){
                    dismiss();
                }
                break;
            case R.id.dialog_submit:
                submitFeedBack();
                break;
            case R.id.feedback_item1:
                // Tapping a row flips its checkbox; the boxes are read only at submit time.
                mChx1.setChecked(!mChx1.isChecked());
                break;
            case R.id.feedback_item2:
                mChx2.setChecked(!mChx2.isChecked());
                break;
            case R.id.feedback_item3:
                mChx3.setChecked(!mChx3.isChecked());
                break;
            case R.id.feedback_item4:
                mChx4.setChecked(!mChx4.isChecked());
                break;
            case R.id.feedback_item5:
                mChx5.setChecked(!mChx5.isChecked());
                break;
        }
    }


    private void submitFeedBack() {

        // A new service and request are created on every submit, so repeated taps send repeated
        // requests. The Mobile object is turned into JSON with Gson and passed through
        // DESUtils.encrypt, then sent alongside the five checked flags.
        StatService service = BaseRetrofit.getStatisticsRetrofit().create(StatService.class);
        Mobile mobile = StatisticsManager.getInstance().getmMobile();
        Call<ResponseDTO> feedBack = service.feedbackFromRate(
                DESUtils.encrypt(new Gson().toJson(mobile)),
                mChx1.isChecked(), mChx2.isChecked(), mChx3.isChecked(), mChx4.isChecked(), mChx5.isChecked());

        // Only a successful reply closes the dialog and notifies the listener. On an HTTP error or
        // a failure the dialog stays open with the checkboxes as they were.
        feedBack.enqueue(new Callback<ResponseDTO>() {
            @Override
            public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                // A non-2xx reply is handled like a network failure: onFailure runs with a null
                // Throwable, so that method must not dereference t.
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }

                if (mListener != null) {
                    mListener.finish(true);
                }
                if(!isInvalidContext()){
                    dismiss();
                }

                // The success toast shows even when the dialog was left open because its context
                // was no longer usable.
                ToastUtils.showBottomShortToast(getContext().getString(R.string.feedback_submit_succ_tips));
            }

            @Override
            public void onFailure(Call<ResponseDTO> call, Throwable t) {
                ToastUtils.showBottomShortToast(getContext().getString(R.string.feedback_no_word_tips));
            }

        });

        // The statistic lists the numbers of the unchecked items, not the checked ones: with items
        // 1 and 3 checked it is "245", and with all five checked it is empty.
        String sendData = (mChx1.isChecked() ? "" : "1")
                + (mChx2.isChecked() ? "" : "2")
                + (mChx3.isChecked() ? "" : "3")
                + (mChx4.isChecked() ? "" : "4")
                + (mChx5.isChecked() ? "" : "5");
        // Logged right after enqueuing, before the outcome is known, so it counts submit attempts
        // rather than successes.
        StatisticsManager.setStatWithInfo("rate_feedback_dialog_sure", sendData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StatisticsManager.setStatWithInfo("rate_feedback_dialog_back");
            if (mListener != null) {
                mListener.finish(true);
            }
            if(!isInvalidContext()){
                dismiss();
            }
            // Returns false after dismissing, so the key event is not marked as consumed here.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The Activity check must come before the ContextThemeWrapper one, because Activity extends
     * ContextThemeWrapper; reversed, a finishing Activity would count as usable. Null and any
     * other context type count as invalid.
     */
    private boolean isInvalidContext() {
        if (mContext == null) {
            return true;
        }
        if (mContext instanceof Activity) {
            return ((Activity) mContext).isDestroyed() || ((Activity) mContext).isFinishing();
        }

        if(mContext instanceof ContextThemeWrapper){
            return false;
        }

        return true;
    }

    @Override
    protected int getLayoutResources() {
        return R.layout.dialog_rate_feedback;
    }
}
