/*
 * Tests the rating flow. RateDialogManager's two entry points check five gates before showing
 * RateGuideDialog. A low star leads to RateFeedbackDialog, whose submission reaches a StubServer,
 * and a high star opens the store page. Every outcome goes through RateDialogListener, whose
 * booleans are collected in finished, so [true] means the flow ended once and well. setUp opens
 * every gate, and each test closes only what it needs. A screenshot test draws both dialogs into
 * PNG files.
 */
package com.bridarel.knifehit.bounty.base.rate;

import static com.bridarel.knifehit.bounty.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.bridarel.knifehit.bounty.KnifeApp;
import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.TestSupport;
import com.bridarel.knifehit.bounty.base.listener.RateDialogListener;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.widget.dialog.LoadingDialog;
import com.bridarel.knifehit.bounty.base.widget.dialog.RateFeedbackDialog;
import com.bridarel.knifehit.bounty.base.widget.dialog.RateGuideDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RateDialogManagerTest {

    /**
     * Package name of the market app; installing or removing it switches the high-star path
     * between the store app and the browser.
     */
    private static final String MARKET = "com.android.vending";

    private Activity activity;
    private final List<Boolean> finished = new ArrayList<>();
    /**
     * Each listener call appends its boolean, so tests can assert both the order and the number of
     * calls.
     */
    private final RateDialogListener listener = finished::add;
    private final SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        passAllGates();
    }

    /** the guide's gates all open: on, shown 0 times, last shown over 4 h ago, network up, market app present */
    private void passAllGates() {
        prefs.putBoolean("key_rate_should_show", true);
        prefs.putInt("key_rate_show_times", 0);
        // Worked value: one millisecond more than 4 h ago, so the 4 h gap has passed. The closed
        // gate below uses 1 s less than 4 h.
        prefs.putLong("key_rate_pre_show_time", System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR * 4 - 1);
        ConnectivityManager cm = (ConnectivityManager) KnifeApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network opens the network gate; the closed gate sets it to null.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        setMarket(true);
    }

    private void setMarket(boolean present) {
        if (present) {
            PackageInfo info = new PackageInfo();
            info.packageName = MARKET;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = MARKET;
            // Installed through the shadow package manager so lookups of the market app find it.
            shadowOf(activity.getPackageManager()).installPackage(info);
        } else {
            shadowOf(activity.getPackageManager()).removePackage(MARKET);
        }
    }

    private static void idle() {
        // Runs only work already due; the 500 ms step before the guide closes needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lowRatingFeedbackReachesServer() throws Exception {
        StubServer server = TestSupport.startServer();
        try {
            assertTrue(RateDialogManager.showRateDialog(activity, listener));
            Dialog guide = ShadowDialog.getLatestDialog();
            // A low star keeps the guide open until 500 ms pass; then the guide closes and the
            // feedback dialog replaces it.
            guide.findViewById(R.id.rate_confirm_start2).performClick();
            idle();
            assertTrue(guide.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertFalse(guide.isShowing());
            Dialog feedback = ShadowDialog.getLatestDialog();
            assertTrue(feedback instanceof RateFeedbackDialog && feedback.isShowing());

            // Items 1 and 3 are checked, so the request must carry c1=true and c3=true with the
            // rest false.
            feedback.findViewById(R.id.feedback_item1).performClick();
            feedback.findViewById(R.id.feedback_item3).performClick();
            feedback.findViewById(R.id.dialog_submit).performClick();
            // The submission goes over the network, so the test waits for the listener call.
            waitFor(() -> !finished.isEmpty());
            assertEquals(List.of(true), finished);
            assertFalse(feedback.isShowing());
            assertEquals(activity.getString(R.string.feedback_submit_succ_tips), ShadowToast.getTextOfLatestToast());
            // get() throws if no feedback line reached the server, which fails the test.
            String line = server.events().stream().filter(e -> e.startsWith("feedback ")).findFirst().get();
            assertTrue(line, line.contains("c1=true&c2=false&c3=true&c4=false&c5=false"));
            assertTrue(line, line.contains("device={") && line.contains("\"packageName\":\"com.bridarel.knifehit.bounty\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void eachGateFinishesFalseAndAShowIsCountedAndTimed() {
        // Both entry points share the same gates, so each one is run through all five closed gates
        // and one open case.
        List<BiFunction<Context, RateDialogListener, Boolean>> entries =
                List.of(RateDialogManager::showRateDialog, RateDialogManager::showRateDialogForAd);
        ConnectivityManager cm = (ConnectivityManager) KnifeApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each runnable closes exactly one gate after passAllGates: turned off, 3 shows already,
        // last shown 1 s short of 4 h, no network, no market app.
        List<Runnable> closedGates = List.of(
                () -> prefs.putBoolean("key_rate_should_show", false),
                () -> prefs.putInt("key_rate_show_times", 3),
                () -> prefs.putLong("key_rate_pre_show_time", System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR * 4 + 1000),
                () -> shadowOf(cm).setActiveNetworkInfo(null),
                () -> setMarket(false));
        for (BiFunction<Context, RateDialogListener, Boolean> show : entries) {
            for (Runnable close : closedGates) {
                passAllGates();
                close.run();
                finished.clear();
                // Reset so getLatestDialog is null unless this call shows something.
                ShadowDialog.reset();
                // A closed gate returns false, reports false exactly once, and shows no dialog.
                assertFalse(show.apply(activity, listener));
                assertEquals(List.of(false), finished);
                assertNull(ShadowDialog.getLatestDialog());
            }
            // all open, the third show still allowed: shown, counted and timed, the listener kept for later
            passAllGates();
            // Worked case: two earlier shows is under the limit that 3 hits, and this show raises
            // the count to 3.
            prefs.putInt("key_rate_show_times", 2);
            finished.clear();
            long before = System.currentTimeMillis();
            assertTrue(show.apply(activity, listener));
            assertTrue(ShadowDialog.getLatestDialog() instanceof RateGuideDialog && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(finished.isEmpty());
            assertEquals(3, prefs.getInt("key_rate_show_times", 0));
            long shownAt = prefs.getLong("key_rate_pre_show_time", 0);
            // The stored time falls between before and now, so it was written when the dialog
            // showed.
            assertTrue(shownAt >= before && shownAt <= System.currentTimeMillis());
            // Closed so the next entry point starts with no guide showing.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void feedbackFailureStaysAndCancelOrBackClose() {
        // no server: the submit fails, a toast says so and the dialog stays open
        RateFeedbackDialog dialog = new RateFeedbackDialog(activity, listener);
        dialog.show();
        dialog.findViewById(R.id.dialog_submit).performClick();
        String failed = activity.getString(R.string.feedback_no_word_tips);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertTrue(finished.isEmpty());

        // Cancel closes the dialog and reports true, the same as a successful submit.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(true), finished);

        RateFeedbackDialog backed = new RateFeedbackDialog(activity, listener);
        backed.show();
        // Back also reports true, counted as a second finish.
        backed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(backed.isShowing());
        assertEquals(List.of(true, true), finished);
    }

    @Test
    public void highRatingTurnsOffAndOpensStoreOrBrowserToastingOnlyWhenNeither() {
        // Counted first so the browser path can be shown to add no toast.
        int toasts = ShadowToast.shownToastCount();
        // market app present: the store page
        Intent opened = rateHigh(R.id.rate_confirm_start4);
        assertEquals(MARKET, opened.getPackage());
        assertEquals("market://details?id=com.bridarel.knifehit.bounty", opened.getDataString());
        // A high star turns the guide off for good and finishes with true.
        assertFalse(prefs.getBoolean("key_rate_should_show", true));
        assertEquals(List.of(true), finished);
        // no market app: the browser
        setMarket(false);
        opened = rateHigh(R.id.rate_confirm_start5);
        assertEquals("https://play.google.com/store/apps/details?id=com.bridarel.knifehit.bounty", opened.getDataString());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // nothing can open the page: the toast
        shadowOf(activity.getApplication()).checkActivities(true);
        assertNull(rateHigh(R.id.rate_confirm_start5));
        assertEquals(activity.getString(R.string.no_googlemarket_tip), ShadowToast.getTextOfLatestToast());
    }

    private Intent rateHigh(int star) {
        RateGuideDialog guide = new RateGuideDialog(activity, listener);
        guide.show();
        guide.findViewById(star).performClick();
        // The guide closes only after the same 500 ms delay as the low-star path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(guide.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadingDialogBackCallsListenerAndCloses() {
        int[] calls = {0};
        LoadingDialog dialog = new LoadingDialog(activity, () -> calls[0]++);
        dialog.show();
        // True means the dialog consumed the back key itself.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, calls[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenshots() throws Exception {
        RateGuideDialog guide = new RateGuideDialog(activity, listener);
        guide.show();
        guide.findViewById(R.id.rate_confirm_start3).performClick();
        // idle() runs no delayed step, so the guide is still showing with its star picked when it
        // is drawn.
        idle();
        snap(guide, "rate_guide.png");
        RateFeedbackDialog feedback = new RateFeedbackDialog(activity, listener);
        feedback.show();
        feedback.findViewById(R.id.feedback_item2).performClick();
        idle();
        snap(feedback, "rate_feedback.png");
    }

    private static void snap(Dialog dialog, String name) throws Exception {
        View root = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Dark gray fills the bitmap first, so the dialog's transparent areas show against it.
        canvas.drawColor(Color.DKGRAY);
        root.draw(canvas);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
