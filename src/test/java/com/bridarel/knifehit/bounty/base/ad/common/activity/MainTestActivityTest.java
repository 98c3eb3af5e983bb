/*
 * Opens MainTestActivity under Robolectric with a StubServer running, taps its view, and waits for
 * four stat events to reach the server. It then checks the banner log line and an ad_loaded event
 * that names the banner. The server is started before the activity so its requests have somewhere
 * to go, and it is stopped in finally so a failed wait does not leave it running.
 */
package com.bridarel.knifehit.bounty.base.ad.common.activity;

import static com.bridarel.knifehit.bounty.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainTestActivityTest {

    @Test
    public void tapLoadsBannerAndSendsTwoTestStats() throws Exception {
        StubServer server = TestSupport.startServer();
        try {
            MainTestActivity activity = Robolectric.buildActivity(MainTestActivity.class).setup().get();
            activity.findViewById(R.id.view).performClick();
            // Each name is matched with its quotes, so it must appear as a whole JSON string
            // value, not as part of a longer one.
            waitFor(() -> sent(server, "\"test hello\"") && sent(server, "\"test_hello\"")
                    && sent(server, "\"ad_request\"") && sent(server, "\"ad_loaded\""));
            // MpMediaBannerTool reports the banner loaded
            assertTrue(ShadowLog.getLogsForTag("mopub_banner").stream().anyMatch(l -> l.msg.equals("onBannerLoaded")));
            assertTrue(server.events().stream().anyMatch(e -> e.contains("\"ad_loaded\"") && e.contains("mobpub_media_banner")));
        } finally {
            server.stop();
        }
    }

    /**
     * Only lines the server recorded with the "stat " prefix count; other kinds of recorded lines
     * are skipped.
     */
    private static boolean sent(StubServer server, String event) {
        return server.events().stream().anyMatch(e -> e.startsWith("stat ") && e.contains(event));
    }
}
