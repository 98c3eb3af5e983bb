/*
 * Unity player activity that, on creation, registers itself as BaseLibApp's Unity activity and
 * refreshes daily stored data. It starts the open-ad SDK at once, starts the other ad SDKs after a
 * delay, and requests a survey. Survey callbacks each log a statistics event and drive
 * PollfishManager: an unavailable survey triggers a new request with true, and an ineligible user
 * triggers one with false. Each resume posts the hot-splash open ad on the main thread, and
 * touches are reported before normal dispatch.
 */
package com.ss.baselib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.pollfish.j.a;
import com.pollfish.j.b;
import com.pollfish.j.c;
import com.pollfish.j.d;
import com.pollfish.j.f_2;
import com.pollfish.j.g_2;
import com.pollfish.j.h_2;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.ss.baselib.base.ad.common.AdPlatUtil;
import com.ss.baselib.base.ad.openad.OpenAdManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.ss.baselib.report.attribution.AdReporter;
import com.ss.baselib.feature.survey.pollfish.PollfishManager;

import java.lang.ref.WeakReference;

@Keep
public class MainActivity extends MessagingUnityPlayerActivity
        implements c, b, a, com.pollfish.j.e_2, d, f_2, g_2 {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one field so onResume can remove a pending post before adding a new one.
     */
    private final Runnable showHotSplashRunnable = () -> {
        OpenAdManager.getInstance().showHotSplash();
    };
    private void initAdSdk(){
        AdPlatUtil.INSTANCE.initAllSdk(this);
    }
    private PollfishManager mPollfishTool;
    private void initPollfish(){
        // mPollfishTool is set only here, and the survey callbacks below use it directly, so they
        // depend on onCreate having run first.
        mPollfishTool = PollfishManager.getInstance(this);
        mPollfishTool.requestSurvey(false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdReporter.init();
        // Registering this as the Unity activity makes BaseLibApp.getCurrentActivity return it
        // ahead of any Android activity.
        BaseLibApp.setUnityActivityRef(new WeakReference<>(this));
        SharedPreferencesDataManager.getInstance().needGetGaid();
        SharedPreferencesDataManager.getInstance().resetDataIfNextDay();
        // Only the open-ad SDK starts now; the full SDK set starts 2500 ms later on the UI thread.
        AdPlatUtil.INSTANCE.initOpenSdk(this);
        TaskManager.execTaskOnUIThreadDelay(()->{
            initAdSdk();
        },2500);
        initPollfish();
    }

    @Override
    public void onPollfishClosed() {
        LogUtil.d("pollfish","onPollfishClosed");
        mPollfishTool.onClosed();
    }

    @Override
    public void onPollfishOpened() {
        StatisticsManager.setStatWithInfo("pf_open");
        LogUtil.d("pollfish","onPollfishOpened");
    }

    @Override
    public void onPollfishSurveyCompleted(@NonNull h_2 survey) {
        StatisticsManager.setStatWithInfo("pf_complete");
        // Falls back to 0 when the survey or its l() value is null, so the log line always shows a
        // number.
        int surveyID = survey != null ? (survey.l() != null ? survey.l(): 0) : 0;
        mPollfishTool.setSurveyCompleted(true);
        LogUtil.d("pollfish","onPollfishSurveyCompleted:"+surveyID);
    }

    @Override
    public void onPollfishSurveyNotAvailable() {
        StatisticsManager.setStatWithInfo("pf_notavailable");
        LogUtil.d("pollfish","onPollfishSurveyNotAvailable");
        mPollfishTool.requestSurvey(true);
    }

    @Override
    public void onPollfishSurveyReceived(@Nullable h_2 survey) {
        StatisticsManager.setStatWithInfo("pf_received");
        int surveyID = survey != null ? (survey.l() != null ? survey.l(): 0) : 0;
        LogUtil.d("pollfish","onPollfishSurveyReceived:"+surveyID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before posting keeps at most one show pending, even when resumes come in quick
        // succession.
        mHandler.removeCallbacks(showHotSplashRunnable);
        mHandler.post(showHotSplashRunnable);
    }

    @Override
    public void onUserNotEligible() {
        StatisticsManager.setStatWithInfo("pf_noteligible");
        LogUtil.d("pollfish","onUserNotEligible");
        mPollfishTool.requestSurvey(false);
    }

    @Override
    public void onUserRejectedSurvey() {
        StatisticsManager.setStatWithInfo("pf_user_reject");
        LogUtil.d("pollfish","onUserRejectedSurvey");
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is reported before super.dispatchTouchEvent, so it is recorded even when a
        // view consumes the event.
        DetectTouchUtils.activityOnTouch("com.google.firebase.messaging", ev);
        return super.dispatchTouchEvent(ev);
    }


}
