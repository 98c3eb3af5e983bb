/*
 * Drives LuckyActivity under Robolectric through its day counters in SharedPreferencesDataManager.
 * Each test writes the counters, opens a screen with start(), taps buttons or boxes, and moves the
 * main looper clock so the wheel animation and posted work run. Results are read back from the
 * preferences, view texts and sizes, the latest dialog and toast, messages sent to UnityPlayer and
 * interstitial log lines. watch() sits between the wheel and the activity, so callbacks are
 * recorded and still handled.
 */
package com.bridarel.knifehit.bounty.base.ad.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.base.netConfig.ShotManager;
import com.bridarel.knifehit.bounty.base.reward.RewardManager;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.unity.UnityTool;
import com.bridarel.knifehit.bounty.base.widget.dialog.RewardDialog;
import com.bridarel.knifehit.bounty.base.widget.view.lucky.RotateListener;
import com.bridarel.knifehit.bounty.base.widget.view.lucky.WheelSurfView;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each screen seeds its Random anew; these tests give it one seed, with which a new screen
 * draws prize slot 8, then no-prize slot 5.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyActivityTest {

    /**
     * The app's own singleton: what a test writes here is what the activity reads, and what the
     * activity writes back is checked here.
     */
    private final SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();

    /**
     * A player who has played today: the day's counters are set (allowance 10, no spins); no
     * server config has arrived in this process (an earlier test may have fetched one), so no bonus.
     */
    @Before
    public void today() throws Exception {
        RewardManager.checkStoreData();
        Field config = ShotManager.class.getDeclaredField("mUserBeanShots");
        config.setAccessible(true);
        config.set(ShotManager.getInstance(), null);
    }

    @Test
    public void tapSpinsToDrawnSlotThenSavesRefreshesAndRewards() {
        LuckyActivity activity = start();
        List<String> seen = watch(activity);
        View fg = activity.findViewById(R.id.lucky_spin_pb_fg);
        View bg = activity.findViewById(R.id.lucky_spin_pb_bg);
        // No spins yet, so the filled part of the bar is hidden.
        assertEquals(View.GONE, fg.getVisibility());

        tapSpin(activity);
        // rotateBefore is recorded on the tap, then slot 8 with its label after the animation; the
        // label is APPLE because there is no bonus config.
        assertEquals(Arrays.asList("before", "8 APPLE"), seen);
        assertEquals(1, prefs.getInt("key_lucky_reward_times", 0));
        // Spins used over the day's allowance.
        assertEquals("1/10", text(activity, R.id.start_content));
        assertEquals(View.VISIBLE, fg.getVisibility());
        // The bar grows by a twentieth of its background per spin: a 400 px background gives 20 px
        // now and 40 px after the next spin.
        assertEquals((int) (bg.getWidth() / 20f), fg.getLayoutParams().width);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RewardDialog && dialog.isShowing());
        List<String> sent = UnityPlayer.getSentMessages();
        // The prize is paid through a message to UnityPlayer, and it is the last one sent.
        assertEquals("Messenger.AddApple(88)", sent.get(sent.size() - 1));

        tapSpin(activity);
        // The same seeded Random now draws slot 5, a miss.
        assertEquals(Arrays.asList("before", "8 APPLE", "before", "5 MISS"), seen);
        assertEquals(2, prefs.getInt("key_lucky_reward_times", 0));
        assertEquals((int) (bg.getWidth() * 2 / 20f), fg.getLayoutParams().width);
        // A miss shows the lucky_no_reward text as a toast.
        assertEquals(activity.getString(R.string.lucky_no_reward), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyThirdSpinShowsInterstitialFirstAndSpinsWhenItCloses() throws Exception {
        // UnityTool keeps its interstitial tools for the whole process; a tool whose reload was
        // posted in an earlier test would never be ready again. Start from a fresh one.
        Field tools = UnityTool.class.getDeclaredField("sInterTools");
        tools.setAccessible(true);
        ((Map<?, ?>) tools.get(null)).clear();
        // With 3 spins used the count is a multiple of 3, so the next tap shows an interstitial
        // before spinning.
        prefs.putInt("key_lucky_reward_times", 3);
        LuckyActivity activity = start();
        List<String> seen = watch(activity);
        long shows = interstitialShows();

        activity.findViewById(R.id.lucky_btn_all).performClick();
        // The show was logged and the wheel has not started, so nothing is recorded yet.
        assertEquals(shows + 1, interstitialShows());
        assertTrue(seen.isEmpty());
        // Once the looper runs, the interstitial closes and the wheel turns to slot 8, the same
        // draw as a first spin.
        spinToEnd();
        assertEquals(Arrays.asList("before", "8 APPLE"), seen);
        // The spin is counted only now, after the interstitial.
        assertEquals(4, prefs.getInt("key_lucky_reward_times", 0));

        // 4 is no multiple of 3: the wheel starts at once, with no interstitial
        activity.findViewById(R.id.lucky_btn_all).performClick();
        assertEquals(shows + 1, interstitialShows());
        // Only rotateBefore was added: it runs on the tap, while the end needs the clock.
        assertEquals(3, seen.size());
    }

    @Test
    public void usedAllowanceOffersTwoSpinsForVideoAndTwentyIsDepleted() {
        // Ten spins used out of an allowance of 10.
        prefs.putInt("key_lucky_reward_times", 10);
        LuckyActivity activity = start();
        // With the allowance used, the spin panel is hidden and the video offer shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.start_all).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lucky_vedio_all).getVisibility());

        activity.findViewById(R.id.lucky_btn_all).performClick(); // the video is watched to the end
        shadowOf(Looper.getMainLooper()).idle();
        // The finished video raises the day's allowance by two, from 10 to 12.
        assertEquals(12, prefs.getInt("key_lucky_reward_day_all_times", 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_all).getVisibility());
        // The spin panel is back, showing used over the new allowance.
        assertEquals("10/12", text(activity, R.id.start_content));
        tapSpin(activity);
        assertEquals(11, prefs.getInt("key_lucky_reward_times", 0));

        // at 20 the spin panel stays up, and a tap only says the day's spins are used up
        prefs.putInt("key_lucky_reward_times", 20);
        prefs.putInt("key_lucky_reward_day_all_times", 20);
        LuckyActivity full = start();
        List<String> seen = watch(full);
        assertEquals(View.VISIBLE, full.findViewById(R.id.start_all).getVisibility());
        tapSpin(full);
        assertEquals(full.getString(R.string.reward_limit), ShadowToast.getTextOfLatestToast());
        // No rotateBefore: the wheel never started, and the counter stays at 20.
        assertTrue(seen.isEmpty());
        assertEquals(20, prefs.getInt("key_lucky_reward_times", 0));
    }

    @Test
    public void boxesOpenAtFiveTenFifteenTwentyAndAreClaimedOnce() {
        // 14 spins reach boxes 1 and 2 (5 and 10) but not box 3 (15).
        prefs.putInt("key_lucky_reward_times", 14);
        prefs.putInt("key_lucky_reward_day_all_times", 20);
        prefs.putBoolean("key_lucky_reward_level_0", true); // box 1 was claimed earlier today
        prefs.putInt("key_lucky_has_got_index", 0);
        LuckyActivity activity = start();
        int sent = UnityPlayer.getSentMessages().size();

        activity.findViewById(R.id.spin_box1).performClick(); // claimed
        activity.findViewById(R.id.spin_box3).performClick(); // 15 not reached
        // Neither tap opened a dialog: a claimed box and an unreached box both ignore taps.
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.spin_box2).performClick();
        Dialog box2 = ShadowDialog.getLatestDialog();
        assertTrue(box2 instanceof RewardDialog && box2.isShowing());
        // Claiming sends exactly one UnityPlayer message.
        assertEquals(sent + 1, UnityPlayer.getSentMessages().size());
        assertTrue(prefs.getBoolean("key_lucky_reward_level_1", false));
        // key_lucky_has_got_index was already 0, so box 2's claim leaves it alone and box 2 gets
        // no ring.
        assertEquals(0, prefs.getInt("key_lucky_has_got_index", -1));
        activity.findViewById(R.id.spin_box2).performClick(); // once only
        assertSame(box2, ShadowDialog.getLatestDialog());

        tapSpin(activity); // the 15th spin opens box 3
        Dialog spin = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.spin_box3).performClick();
        // After the spin the box statuses are refreshed, so box 3 is reached and its claim opens a
        // new dialog.
        assertNotSame(spin, ShadowDialog.getLatestDialog());
        assertTrue(prefs.getBoolean("key_lucky_reward_level_2", false));
        Dialog box3 = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.spin_box4).performClick(); // 20 not reached
        assertSame(box3, ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachNewScreenDrawsItsOwnSequence() throws Exception {
        // Built without start(), so no seed is written and each screen seeds its own Random; the
        // first values drawn differ.
        LuckyActivity one = Robolectric.buildActivity(LuckyActivity.class).setup().get();
        LuckyActivity two = Robolectric.buildActivity(LuckyActivity.class).setup().get();
        assertNotEquals(((Random) field("random").get(one)).nextLong(), ((Random) field("random").get(two)).nextLong());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenshot() throws Exception {
        // After the next spin (12), box 1 is claimed, box 2 is reachable and boxes 3 and 4 are
        // locked, so the shot shows all three box looks.
        prefs.putInt("key_lucky_reward_times", 11);
        prefs.putInt("key_lucky_reward_day_all_times", 20);
        prefs.putBoolean("key_lucky_reward_level_0", true);
        prefs.putInt("key_lucky_has_got_index", 0);
        LuckyActivity activity = start();
        tapSpin(activity); // slot 8, a prize

        // the slot under the pointer is a prize slot (gold)
        WheelSurfView wheel = activity.findViewById(R.id.wheelSurfView);
        Bitmap w = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(w));
        // Same radius as WheelSurfView.onDraw. The sample point is 0.76 r above the centre: inside
        // the top slot, below the pointer tip at 0.88 r and above the label at 0.55 r, so it hits
        // the slot's fill.
        float r = Math.min(w.getWidth(), w.getHeight()) / 2f * 0.9f;
        assertEquals(Color.parseColor("#FFC107"), w.getPixel(w.getWidth() / 2, (int) (w.getHeight() / 2f - r * 0.76f)));

        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The whole window is saved as a PNG under target/screenshots; nothing in it is checked.
        File out = new File("target/screenshots/lucky_activity.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static LuckyActivity start() {
        ActivityController<LuckyActivity> screen = Robolectric.buildActivity(LuckyActivity.class);
        try {
            // Written on the activity before setup() runs its lifecycle, so the screen draws from
            // this seed.
            field("seed").setLong(screen.get(), 383838383894902L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LuckyActivity activity = screen.setup().get();
        // Runs work posted while the screen was set up.
        shadowOf(Looper.getMainLooper()).idle();
        // RewardDialog animates forever; frames must wait for the clock, or idling never ends.
        ShadowChoreographer.setPaused(true);
        return activity;
    }

    private static void tapSpin(LuckyActivity activity) {
        activity.findViewById(R.id.lucky_btn_all).performClick();
        spinToEnd();
    }

    /** The wheel turns for 4 s (the reward dialog closes itself 3 s after the end), frame by frame. */
    private static void spinToEnd() {
        // 300 steps of 15 ms move the clock 4.5 s: past the 4 s turn, but short of the dialog
        // closing itself 3 s after that, so the dialog is still showing.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        }
    }

    /** Records what the wheel reports ("before", "slot label") and passes it on to the activity. */
    private static List<String> watch(LuckyActivity activity) {
        List<String> seen = new ArrayList<>();
        WheelSurfView wheel = activity.findViewById(R.id.wheelSurfView);
        // Replaces the activity's own listener on the wheel; forwarding each call keeps the
        // screen's reactions while recording them.
        wheel.setRotateListener(new RotateListener() {
            @Override
            public void rotateBefore(ImageView goImg) {
                seen.add("before");
                activity.rotateBefore(goImg);
            }

            @Override
            public void rotating(ValueAnimator valueAnimator) {
                activity.rotating(valueAnimator);
            }

            @Override
            public void rotateEnd(int position, String des) {
                seen.add(position + " " + des);
                activity.rotateEnd(position, des);
            }
        });
        return seen;
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = LuckyActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static String text(LuckyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static long interstitialShows() {
        // Counts lines under that tag that start with "show " but don't end in "not ready", that
        // is shows that went ahead; tests compare the count before and after a tap.
        return ShadowLog.getLogsForTag("MoPubInterstitial").stream()
                .filter(l -> l.msg.startsWith("show ") && !l.msg.endsWith("not ready")).count();
    }
}
