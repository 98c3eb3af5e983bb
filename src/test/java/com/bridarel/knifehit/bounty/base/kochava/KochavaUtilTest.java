/*
 * Tests how KochavaUtil collects install attribution: from the Tracker listener, from a manual
 * check against a StubServer, and by asking /kochava/attribution directly with retries. Each path
 * ends with campaign, network, campaign id, creative id, site id and first-install flag in shared
 * preferences, read back by stored(), plus an attribution_collection event. The polling window
 * lives in two static fields that the tests set by reflection to open, shrink or end it, and they
 * end it again after every test. Replies arrive on OkHttp threads, so awaitAnswered waits for the
 * calls to finish and then idles the main looper, where retries are scheduled.
 */
package com.bridarel.knifehit.bounty.base.kochava;

import static com.bridarel.knifehit.bounty.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.bridarel.knifehit.bounty.KnifeApp;
import com.bridarel.knifehit.bounty.TestSupport;
import com.bridarel.knifehit.bounty.base.kochava.net.KochavaRetrofit;
import com.bridarel.knifehit.bounty.base.stat.retrofit.BaseRetrofit;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.Tracker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.LongSupplier;

import okhttp3.OkHttpClient;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KochavaUtilTest {

    private final SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();

    /** KochavaUtil keeps its one-minute polling window in statics: ended here, so app starts do not poll. */
    @BeforeClass
    public static void endPolling() throws Exception {
        // Per the javadoc, (1, 1) ends the window; the tests use (0, 0) so the next check can
        // start a fresh one.
        window(1, 1);
    }

    @After
    public void endPollingForNextApp() throws Exception {
        // The statics outlive a test, so the window is closed again or the next test's app start
        // would poll.
        endPolling();
    }

    @Test
    public void manualCheckStoresTheDeviceAttributionFromTheServer() throws Exception {
        useDevice("robolectric_device");
        window(0, 0);
        StubServer server = TestSupport.startServer();
        try {
            KochavaUtil.checkCampainManual();
            // This flag is set once the attribution is stored and reported, so the stored values
            // are complete when it turns true.
            waitFor(() -> prefs.getBoolean("key_kochava_attr_stat_up", false));
            assertEquals(Arrays.asList("knife_al_video", "AppLovin - Android", "4417", "al_cr_7", "al_site_3", "true"), stored());
            waitFor(() -> server.events().stream().anyMatch(e -> e.contains("\"event\":\"attribution_collection\"")
                    && e.contains("knife_al_video")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void listenerStoresEachNetworkOnceAndIgnoresLaterUpdates() {
        // Each case holds the JSON the listener gets, then the six expected values in stored()
        // order. Networks keep fields in different places: one takes the campaign id from the
        // campaignid query parameter in original_request, others parse campaign_name from JSON
        // nested inside a string field.
        String[][] cases = {
                {"{'network':'AppLovin - Android','campaign':'raw','creative':'al_camp','creative_id':'al_cr','site_id':'al_site',"
                        + "'is_first_install':true,'original_request':'a=1&campaignid=77&b=2'}", "al_camp", "AppLovin - Android", "77", "al_cr", "al_site", "true"},
                {"{'network':'ByteDance Global - Android','campaign_name':'bd_camp','campaign_id':'bd1','creative_id':'bd_cr',"
                        + "'site_id':'bd_site','is_first_install':false}", "bd_camp", "ByteDance Global - Android", "bd1", "bd_cr", "bd_site", "false"},
                {"{'network':'Facebook','campaign_name':'fb_camp','campaign_id':'fb1','creative_id':'fb_cr','site_id':'fb_site',"
                        + "'is_first_install':true}", "fb_camp", "Facebook", "fb1", "fb_cr", "fb_site", "true"},
                {"{'network':'Google Adwords','campaignid':1234567,'creative_id':'{`creative_id`:`aw_cr`}','site_id':'aw_site',"
                        + "'is_first_install':true,'original_request':'{`ad_events`:[{`campaign_name`:`aw_camp`}]}'}",
                        "aw_camp", "Google Adwords", "1234567", "aw_cr", "aw_site", "true"},
                {"{'network':'Snapchat','original_request':'[{`campaign_name`:`sc_camp`,`campaign_id`:`sc1`}]','creative_id':'sc_cr',"
                        + "'site_id':'sc_site','is_first_install':false}", "sc_camp", "Snapchat", "sc1", "sc_cr", "sc_site", "false"},
                {"{'network':'UnityAds - Android','creative':'un_camp','unity_campaign_id':'un1','creative_id':'un_cr',"
                        + "'site_id':'un_site','is_first_install':true}", "un_camp", "UnityAds - Android", "un1", "un_cr", "un_site", "true"},
        };
        for (String[] c : cases) {
            // Cleared before each case, because a stored campaign makes the listener ignore
            // updates, as the check after the loop shows.
            prefs.putString("shot_adc", "");
            int sent = statsSent();
            hand(json(c[0]));
            assertEquals(c[0], Arrays.asList(c).subList(1, 7), stored());
            // One attribution_collection event per stored attribution, counted in the
            // FirebaseAnalytics instance's logged events.
            assertEquals(sent + 1, statsSent());
        }
        // a campaign is stored: a later update changes nothing and sends nothing
        int sent = statsSent();
        hand(json("{'network':'Facebook','campaign_name':'late','campaign_id':'late1'}"));
        assertEquals(Arrays.asList("un_camp", "UnityAds - Android", "un1", "un_cr", "un_site", "true"), stored());
        assertEquals(sent, statsSent());

        // a network with no handler keeps its raw campaign
        prefs.putString("shot_adc", "");
        // With shot_adc cleared, a network that has no handler still stores its plain campaign
        // field.
        hand(json("{'network':'IRONSOURCE - Android','campaign':'is_camp'}"));
        assertEquals("is_camp", prefs.getString("shot_adc", ""));
    }

    @Test
    public void directAskSurvivesErrorsRetriesUntilAttributedAndStoresIt() throws Exception {
        prefs.putString("shot_adc", "");
        // The answers are used in order: a server error, a body without data, attribution false,
        // then a real attribution.
        Deque<String[]> answers = new ArrayDeque<>(Arrays.asList(new String[][]{
                {"500", "{}"}, {"200", "{'other':1}"}, {"200", "{'data':{'attribution':false}}"},
                {"200", "{'data':{'attribution':{'network':'Facebook','campaign_name':'fb direct','campaign_id':'fb9'}}}"}}));
        AtomicInteger asked = new AtomicInteger();
        // Listens on the loopback port from BaseRetrofit.BASE_URL so the app's calls reach it.
        // Each request pops the next queued answer.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                URI.create(BaseRetrofit.BASE_URL).getPort()), 0);
        server.createContext("/kochava/attribution", ex -> {
            String[] a = answers.poll();
            byte[] body = json(a[1]).getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count of the body, which is exactly what is
            // written.
            ex.sendResponseHeaders(Integer.parseInt(a[0]), body.length);
            ex.getResponseBody().write(body);
            ex.close();
            // Counted only after the reply is closed, so awaitAnswered never sees an ask whose
            // answer is still being written.
            asked.incrementAndGet();
        });
        server.start();
        try {
            // an error status, then no "data": only logged, not retried
            for (int n = 1; n <= 2; n++) {
                // Waiting after each call makes every answer fully handled before the next ask
                // starts.
                KochavaUtil.handleAttributionNil();
                awaitAnswered(asked::get, n);
            }
            assertEquals("", prefs.getString("shot_adc", ""));
            // not attributed yet: asked again 3 s later, and the attribution is stored
            KochavaUtil.handleAttributionNil();
            awaitAnswered(asked::get, 3);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            awaitAnswered(asked::get, 4);
            assertEquals(Arrays.asList("fb direct", "Facebook"), stored().subList(0, 2));
        } finally {
            // Zero seconds of grace for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void pollingRetriesEvery3sForAMinuteAndNotOnceStoredOrFlagged() throws Exception {
        // A device id that, as the repeated asks below require, stays unattributed, so polling
        // goes on.
        useDevice("no_attribution_device");
        window(0, 0);
        StubServer server = TestSupport.startServer();
        try {
            KochavaUtil.checkCampainManual();
            awaitAsks(server, 1);
            // The retry is 3 s away on the main looper, so the clock is moved exactly that far.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            awaitAsks(server, 2);
            // 50 s after the first ask it still asks, after a minute it stops
            passTime(50_000);
            KochavaUtil.checkCampainManual();
            awaitAsks(server, 3);
            passTime(10_000);
            assertAsksNothing();

            // Reopened, the check must still skip when a campaign is stored, and again when only
            // the stat-up flag is set.
            window(0, 0);
            prefs.putString("shot_adc", "stored_campaign");
            assertAsksNothing();
            prefs.putString("shot_adc", "");
            prefs.putBoolean("key_kochava_attr_stat_up", true);
            assertAsksNothing();
        } finally {
            server.stop();
        }
    }

    /** The Kochava stand-in's device id is "KA" + ANDROID_ID; configuring again makes it read the new one. */
    private static void useDevice(String androidId) {
        Settings.Secure.putString(KnifeApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        KochavaUtil.initKochava();
        // Confirms the Tracker now reports the new id before any ask uses it.
        assertEquals("KA" + androidId, Tracker.getDeviceId());
    }

    private static void hand(String attribution) {
        Tracker.handAttribution(attribution);
        // The listener's work is finished through the main looper, so it is idled before prefs are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Test JSON: ' for ", ` for a quote inside a nested JSON string. */
    private static String json(String text) {
        // Worked example: {'a':'{`b`:1}'} becomes {"a":"{\"b\":1}"}, so the value of a is itself a
        // JSON string.
        return text.replace("'", "\"").replace("`", "\\\"");
    }

    private List<String> stored() {
        // The flag is turned into "true" or "false" so the whole list compares with the string
        // arrays in the cases.
        return Arrays.asList(prefs.getString("shot_adc", ""), prefs.getString("shot_ms", ""),
                prefs.getString("shot_ad_campaign_id", ""), prefs.getString("shot_ad_creavive_id", ""),
                prefs.getString("shot_ad_site_id", ""), "" + prefs.getBoolean("shot_ad_is_first_install", false));
    }

    private static int statsSent() {
        return Collections.frequency(FirebaseAnalytics.getInstance(KnifeApp.getAppContext()).getLoggedEvents(), "attribution_collection");
    }

    private static void awaitAsks(StubServer server, int n) {
        // The StubServer records each ask as a line starting with "attribution ".
        awaitAnswered(() -> server.events().stream().filter(e -> e.startsWith("attribution ")).count(), n);
    }

    /** The server answered n asks and the app has handled every answer (and set up its retry). */
    private static void awaitAnswered(LongSupplier answered, long n) {
        // Also waits until the dispatcher has no running calls, since the server can count an ask
        // before the app's callback is done with the reply.
        OkHttpClient http = (OkHttpClient) KochavaRetrofit.getKochavaRetrofit().callFactory();
        waitFor(() -> answered.getAsLong() == n && http.dispatcher().runningCallsCount() == 0);
        // Runs work the callbacks posted to the main looper, including setting up the next retry.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each ask logs the device id first, on the caller's thread. */
    private static void assertAsksNothing() {
        // An unchanged count of cqw log lines means no ask began, because each ask logs on the
        // calling thread first.
        int before = ShadowLog.getLogsForTag("cqw").size();
        KochavaUtil.checkCampainManual();
        assertEquals(before, ShadowLog.getLogsForTag("cqw").size());
    }

    private static void window(long first, long end) throws Exception {
        // Both fields are static, so the target object is null.
        field("currManualTime").setLong(null, first);
        field("manualDeadline").setLong(null, end);
    }

    /** As if ms had passed since the first ask: the window closes ms sooner. */
    private static void passTime(long ms) throws Exception {
        // Worked example: a deadline D becomes D - 50000 after passTime(50_000), ending the window
        // 50 s sooner.
        field("manualDeadline").setLong(null, field("manualDeadline").getLong(null) - ms);
    }

    private static Field field(String name) throws Exception {
        Field f = KochavaUtil.class.getDeclaredField(name);
        // setAccessible lets reflection write the fields whatever their access modifier.
        f.setAccessible(true);
        return f;
    }
}
