/*
 * Test screen: tapping the view in its layout builds a banner tool, calls its banner setup for
 * this activity with an empty load callback, and records two statistics events. onCreate also gets
 * the AppLovin SDK instance and reads its settings. testDialog shows a rating guide dialog that,
 * when it finishes, logs the bonus-show flag.
 */
package com.bridarel.knifehit.bounty.base.ad.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.base.ad.common.adListener.BannerAdsListener;
import com.bridarel.knifehit.bounty.base.ad.common.media.MopubADMediaTool;
import com.bridarel.knifehit.bounty.base.ad.common.media.MpMediaBannerTool;
import com.bridarel.knifehit.bounty.base.listener.RateDialogListener;
import com.bridarel.knifehit.bounty.base.netConfig.ShotManager;
import com.bridarel.knifehit.bounty.base.stat.StatisticsManager;
import com.bridarel.knifehit.bounty.base.util.LogUtil;
import com.bridarel.knifehit.bounty.base.widget.dialog.RateGuideDialog;

public class MainTestActivity extends Activity {

    RelativeLayout mBannerRly;
    MopubADMediaTool tool;
    int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);

        mBannerRly = findViewById(R.id.banner_container);

        View view = findViewById(R.id.view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new banner tool is created on each tap, and nothing is kept between taps.
                MpMediaBannerTool bannerTool = new MpMediaBannerTool();
                bannerTool.initMopubBannerView(MainTestActivity.this, new BannerAdsListener() {
                    @Override
                    public void onBannerLoaded(boolean success) {

                    }
                });

                StatisticsManager.setStatWithInfo("test hello");
                StatisticsManager.setStatWithInfo("test_hello");
            }
        });

        int j = i;
        switch (j % 5) {
            case 0:


                break;
            case 1:

                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;

        }

        j++;


        // Obtained with the application context, so the SDK instance is not tied to this activity.
        AppLovinSdk sdk = AppLovinSdk.getInstance(this.getApplicationContext());
        AppLovinSdkSettings settings = sdk.getSettings();

    }


    private void testDialog() {

        // The bonus-show flag is logged when the rating dialog finishes, whether or not it was
        // shown.
        new RateGuideDialog(this, new RateDialogListener() {
            @Override
            public void finish(boolean shown) {
                testBonusShow();
            }
        }).show();


    }

    private void testBonusShow(){
        // Logs at error level under a fixed tag, using the flag read from ShotManager at that
        // moment.
        LogUtil.e("user_kinfe", "isBonusShow:"+ ShotManager.getInstance().getBonusShow());
    }


}
