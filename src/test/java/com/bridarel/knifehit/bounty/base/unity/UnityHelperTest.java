/*
 * Loads the user config and inner-ad list from a local StubServer through ShotManager, then checks
 * what UnityTool and UnityHelper answer from that data. The channel is read from the app metadata
 * key "Channel". The test rewrites that key on the shadow package manager to switch between the
 * channel's own config entry and the "all" entry. Which video ad is picked depends on the
 * installed packages and on the last package shown, which is stored in preferences, so the test
 * installs and removes packages to steer the choice.
 */
package com.bridarel.knifehit.bounty.base.unity;

import static com.bridarel.knifehit.bounty.TestSupport.waitFor;
import static com.bridarel.knifehit.bounty.base.unity.UnityHelper.INNER_AD_PIC;
import static com.bridarel.knifehit.bounty.base.unity.UnityHelper.INNER_AD_VEDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.bridarel.knifehit.bounty.KnifeApp;
import com.bridarel.knifehit.bounty.TestSupport;
import com.bridarel.knifehit.bounty.base.netConfig.ShotManager;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import stubserver.StubServer;

/** The served user config and inner ads (stubs/server/data), as Unity reads them. */
@RunWith(RobolectricTestRunner.class)
public class UnityHelperTest {

    /**
     * Every ad URL in the served data starts with this prefix, so the expected values below are
     * built on it.
     */
    private static final String ADS = "http://127.0.0.1:8089/ads/";

    private final Context ctx = KnifeApp.getAppContext();
    private final ShadowPackageManager pm = shadowOf(ctx.getPackageManager());

    @Test
    public void servedConfigTurnsBonusOnAndPicksInnerAds() throws Exception {
        // The server is stopped once loading is done, so everything after this line runs on the
        // loaded data.
        loadConfig();
        // channel 200 (the default) has its own bonus_switch entry, action 1
        assertTrue(UnityTool.isBonusShow());
        assertEquals(ADS + "fruit_pic.png", UnityHelper.getAdUrl(ctx, INNER_AD_PIC));
        // The target URL's src parameter follows the bonus action: medium under action 1 here, and
        // organic under action 0 at the 300 channel below.
        assertEquals(ADS + "fruit?src=medium", UnityHelper.getAdTargetUrl(ctx, INNER_AD_PIC));
        // videos sorted by package: archery first
        assertEquals(ADS + "archery.mp4", UnityHelper.getAdUrl(ctx, INNER_AD_VEDIO));
        assertEquals(ADS + "archery?src=medium", UnityHelper.getAdTargetUrl(ctx, INNER_AD_VEDIO));
    }

    @Test
    public void bonusFollowsUserEntryAndAdsSkipInstalledAndLastShown() throws Exception {
        loadConfig();
        // another channel falls to the "all" entry, action 0: organic links
        pm.getInternalMutablePackageInfo(ctx.getPackageName()).applicationInfo.metaData = channel("300");
        assertFalse(UnityTool.isBonusShow());
        // getAdUrl is called first, as in the other checks, so getAdTargetUrl is read after a pick
        // made under the new channel.
        UnityHelper.getAdUrl(ctx, INNER_AD_PIC);
        assertEquals(ADS + "fruit?src=organic", UnityHelper.getAdTargetUrl(ctx, INNER_AD_PIC));
        pm.getInternalMutablePackageInfo(ctx.getPackageName()).applicationInfo.metaData = channel("200");
        assertTrue(UnityTool.isBonusShow());

        // videos take turns: the next package above the last shown one; else the first not installed
        SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();
        assertEquals(ADS + "archery.mp4", UnityHelper.getAdUrl(ctx, INNER_AD_VEDIO));
        // The last shown package is now archery, so the next package above it, bowling, is picked.
        assertEquals(ADS + "bowling.mp4", UnityHelper.getAdUrl(ctx, INNER_AD_VEDIO));
        install("com.example.archery");
        // Nothing comes after bowling and archery is installed, so the first package not installed
        // is bowling again.
        assertEquals(ADS + "bowling.mp4", UnityHelper.getAdUrl(ctx, INNER_AD_VEDIO));
        assertEquals("com.example.bowling", prefs.getString("key_last_inner_ad_package_show", ""));
        pm.removePackage("com.example.archery");
        // With archery removed, nothing comes after the last shown bowling, so the pick falls to
        // the first package not installed, which is archery.
        assertEquals(ADS + "archery.mp4", UnityHelper.getAdUrl(ctx, INNER_AD_VEDIO));

        // all installed: nothing
        install("com.example.archery");
        install("com.example.bowling");
        install("com.example.fruitslice");
        // With every package installed, both kinds of ad return an empty string instead of null.
        assertEquals("", UnityHelper.getAdUrl(ctx, INNER_AD_VEDIO));
        assertEquals("", UnityHelper.getAdUrl(ctx, INNER_AD_PIC));
    }

    private static void loadConfig() throws Exception {
        StubServer server = TestSupport.startServer();
        try {
            ShotManager.getInstance().requestConfig();
            // The wait also requires isBonusShow, which holds at the default channel 200 once the
            // config has arrived.
            waitFor(() -> ShotManager.getInstance().getInnerAdBeans() != null && UnityTool.isBonusShow());
        } finally {
            server.stop();
        }
    }

    private static Bundle channel(String value) {
        Bundle b = new Bundle();
        // "Channel" is the metadata key the channel is read from.
        b.putString("Channel", value);
        return b;
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The shadow's installPackage makes the package count as installed for the ad checks.
        pm.installPackage(info);
    }
}
