/*
 * Drives UnityTool's ad calls for one rewarded entrance and one interstitial entrance, then checks
 * the close callbacks and the Firebase events tagged with that entrance. isRewardReady and
 * isInterReady answer whether an ad is ready and start a load when none is, so each test first
 * asks and then waits until the answer turns true. Event counts are taken before a show and
 * compared afterwards, because events logged earlier stay in Firebase's lists.
 */
package com.bridarel.knifehit.bounty.base.unity;

import static com.bridarel.knifehit.bounty.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.bridarel.knifehit.bounty.KnifeApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The ads Unity asks for, per entrance (MoPub stand-in: loads fill, videos play to the end). */
@RunWith(RobolectricTestRunner.class)
public class UnityToolTest {

    private static final String REWARD = "reward_type_lucky_wheel";
    private static final String INTER = "inter_type_lucky_wheel";

    /**
     * setup() takes the activity through create, start and resume, so the ad calls get a resumed
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each callback is recorded as a string, so both the order and the values can be compared as a
     * single list.
     */
    private final List<String> closes = new ArrayList<>();

    @Test
    public void rewardedVideoAndInterstitialCloseWithTheirResults() throws Exception {
        // This first ask only starts a load; its answer is ignored.
        UnityTool.isRewardReady(activity, false, REWARD);
        waitFor(() -> UnityTool.isRewardReady(activity, false, REWARD));
        int shows = count("ad_show", REWARD), completes = count("ad_complete", REWARD);
        // the close throttle is per entrance and process-wide: let an earlier test's close pass
        Thread.sleep(510);
        UnityTool.showRewardAD(activity, REWARD, false, (finished, times) -> closes.add(finished + "," + times));
        // the video is used up: the next ask answers false and starts a load
        int loads = ShadowLog.getLogsForTag("MoPubRewardedVideos").size();
        assertFalse(UnityTool.isRewardReady(activity, false, REWARD));
        assertTrue(ShadowLog.getLogsForTag("MoPubRewardedVideos").get(loads).msg.startsWith("loadRewardedVideo"));
        // The close callback arrives through the main looper, so closes stays empty until the
        // looper is idled.
        idle();
        // The video finished and rewarded once, which gives "true,1".
        assertEquals("[true,1]", closes.toString());
        assertEquals(shows + 1, count("ad_show", REWARD));
        assertEquals(completes + 1, count("ad_complete", REWARD));
        // The show used up the video, and the load started above has to fill before the next ad is
        // ready.
        waitFor(() -> UnityTool.isRewardReady(activity, false, REWARD));

        closes.clear();
        UnityTool.isInterReady(activity, false, INTER);
        waitFor(() -> UnityTool.isInterReady(activity, false, INTER));
        shows = count("ad_show", INTER);
        int dismissals = count("ad_close", INTER);
        UnityTool.showInterAD(activity, INTER, false, finished -> closes.add("" + finished));
        idle();
        assertEquals("[true]", closes.toString());
        assertEquals(shows + 1, count("ad_show", INTER));
        assertEquals(dismissals + 1, count("ad_close", INTER));
    }

    @Test
    public void skippedOrUnreadyAdsCloseUnfinished() {
        // skip: closed at once, no reward
        UnityTool.showRewardAD(activity, REWARD, true, (finished, times) -> closes.add(finished + "," + times));
        // A skipped rewarded ad closes synchronously, with no idle needed, reporting false and 0.
        assertEquals("[false,0]", closes.toString());

        closes.clear();
        UnityTool.isInterReady(activity, false, INTER);
        waitFor(() -> UnityTool.isInterReady(activity, false, INTER));
        UnityTool.showInterAD(activity, INTER, true, finished -> closes.add("" + finished));
        // a shown ad is used up: a second show at once closes unfinished (its listener then hears the dismissal)
        UnityTool.showInterAD(activity, INTER, false, finished -> closes.add("" + finished));
        UnityTool.showInterAD(activity, INTER, false, finished -> closes.add("" + finished));
        idle();
        // The two false values arrive at once, from the skip and from the used-up ad. The true
        // value comes only after idling, when the shown interstitial is dismissed.
        assertEquals("[false, false, true]", closes.toString());

        assertEquals(REWARD, UnityTool.getRewardEntranceFromId(UnityTool.getRewardId(REWARD)));
        // An unknown id maps to null, not to an empty string.
        assertEquals(null, UnityTool.getRewardEntranceFromId("unknown_id"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(String event, String entrance) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(KnifeApp.getAppContext());
        List<String> names = analytics.getLoggedEvents();
        List<Bundle> params = analytics.getLoggedParams();
        int n = 0;
        for (int i = 0; i < names.size(); i++) {
            // The event names and the params are parallel lists, so index i pairs an event with
            // its own Bundle.
            n += names.get(i).equals(event) && entrance.equals(params.get(i).getString("entrance")) ? 1 : 0;
        }
        return n;
    }
}
