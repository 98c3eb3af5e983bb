/*
 * Drives the task screen under Robolectric with today's counters written straight into shared
 * preferences. It then checks the milestone row, the level bar and the task list, and what taps
 * do: Unity reward messages, once-a-day claim flags, dialogs, and which activity starts. Frames
 * are paused before each test and advanced only by idle(), so the endless animations never keep
 * the looper busy. Most tests read UnityTool.isBonusShow() and pick the expected icons and reward
 * text from it. The bonus test first turns bonus mode on through a config request to a StubServer.
 * One screenshot of the claimed state is written.
 */
package com.bridarel.knifehit.bounty.base.ad.common.activity;

import static com.bridarel.knifehit.bounty.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.TestSupport;
import com.bridarel.knifehit.bounty.base.reward.RewardManager;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.stat.util.DisplayUtils;
import com.bridarel.knifehit.bounty.base.netConfig.ShotManager;
import com.bridarel.knifehit.bounty.base.unity.UnityTool;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubserver.StubServer;

/**
 * A fixed size and density keep dip2px and the bar width repeatable. Native graphics mode lets
 * png() draw real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskActivityTest {

    /**
     * The same shared instance the activity reads, so values put here are what the screen shows.
     */
    private final SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();

    /** The glows and pulses never end: frames only come when the test moves the clock. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Today's counters as the game stores them (today's date first, or the screen would start a new day). */
    private void storeToday(int level, int boss, int revive, int cashLevels, int spins) {
        // checkStoreData runs before the puts, so whatever it does for the current day happens now
        // and not to the counters written below.
        RewardManager.getInstance();
        RewardManager.checkStoreData();
        prefs.putInt("key_level", level);
        prefs.putInt("key_boss_level", boss);
        prefs.putInt("key_revive_level", revive);
        prefs.putInt("key_cash_level", cashLevels);
        prefs.putInt("key_lucky_reward_times", spins);
    }

    @Test
    public void showsStoredProgressClaimsOnceAndGoes() throws IOException {
        // Level 20, 3 boss wins, 1 revive, 2 cash levels and 4 spins. These come back below as the
        // 3/3, 1/3, 2/2 and 4/10 progress texts.
        storeToday(20, 3, 1, 2, 4);
        // The cash-levels task counts as already claimed, so its row shows DONE and its button is
        // disabled.
        prefs.putBoolean("COMPLETE_TWO_CASH_LEVEL", true);
        // The expected icon set follows the bonus flag as it stands now: cash icons in bonus mode,
        // the other set otherwise.
        boolean bonus = UnityTool.isBonusShow();
        int open = bonus ? R.drawable.cash_ic_select : R.drawable.icon_ic_select;
        TaskActivity a = Robolectric.buildActivity(TaskActivity.class).setup().visible().get();
        idle();

        // level 20: milestones 5 and 15 reached, the rest locked; the bar at 20 / 50
        assertMilestone(a, R.id.cash_view_1, true, open);
        assertMilestone(a, R.id.cash_view_2, true, open);
        for (int id : new int[]{R.id.cash_view_3, R.id.cash_view_4, R.id.cash_view_5}) {
            assertMilestone(a, id, false, open);
        }
        // Worked value: 20 / 50 gives 0.4 of a 318 dp track. If dip2px turns 318 dp into 636 px at
        // xhdpi, the bar is (int) 254.4 = 254 px wide.
        assertEquals((int) (20f / 50 * DisplayUtils.dip2px(a, 318)), a.findViewById(R.id.level_pb).getLayoutParams().width);

        RecyclerView list = a.findViewById(R.id.task_rcyview);
        assertEquals(6, list.getAdapter().getItemCount());
        // Row icons may not be set right after setup, so this polls until all six rows have a
        // drawable before the row checks read them.
        waitFor(() -> {
            for (int i = 0; i < 6; i++) {
                if (((ImageView) row(list, i).findViewById(R.id.task_icon)).getDrawable() == null) return false;
            }
            return true;
        });
        // CLAIM means the target is met and not yet claimed, GO means it is still short, and DONE
        // is the pre-claimed row 3.
        assertRow(list, 0, "Win boss fights", "3/3", "CLAIM", R.drawable.task_bg_get);
        assertRow(list, 1, "Revive 3 times", "1/3", "GO", R.drawable.task_bg_go);
        assertRow(list, 3, "Complete 2 cash levels", "2/2", "DONE", R.drawable.task_bg_done);
        assertRow(list, 5, "Spin the lucky wheel 10 times", "4/10", "GO", R.drawable.task_bg_go);
        assertFalse(btn(list, 3).isEnabled());

        // the reached milestone 15: a reward, then claimed for today with the countdown to midnight
        View m2 = a.findViewById(R.id.cash_view_2);
        // The count of Unity messages already sent, so get(sent) reads the first message this
        // click produces.
        int sent = UnityPlayer.getSentMessages().size();
        m2.performClick();
        idle();
        assertEquals(bonus ? "Messenger.AddMoney(0.03)" : "Messenger.AddApple(87)", UnityPlayer.getSentMessages().get(sent));
        // The second milestone stores its claim under index 1, so claim keys are zero-based; the
        // first milestone uses key_task_reward_level_0 in the next test.
        assertTrue(prefs.getBoolean("key_task_reward_level_1", false));
        assertMilestone(a, R.id.cash_view_2, false, bonus ? R.drawable.cash_ic_unselect : R.drawable.icon_ic_unselect);
        TextView countdown = m2.findViewById(R.id.cash_time);
        // The message argument prints the actual text when it is not HH:MM:SS.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // The claim opened a dialog; it is closed before the screenshot and the second tap.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        png(a.getWindow().getDecorView(), "task_activity.png");
        // A second tap on the claimed milestone must open no new dialog, so the latest dialog must
        // stay this same object.
        Dialog milestoneDialog = ShadowDialog.getLatestDialog();
        m2.performClick();
        idle();
        assertSame("claimed once a day", milestoneDialog, ShadowDialog.getLatestDialog());

        // a finished task: claimed, RewardDialog shows and tells Unity
        sent = UnityPlayer.getSentMessages().size();
        btn(list, 0).performClick();
        idle();
        assertTrue(prefs.getBoolean("WIN_BOSS_FIGHT", false));
        assertEquals("DONE", btn(list, 0).getText().toString());
        Dialog reward = ShadowDialog.getLatestDialog();
        // The task reward opens its own dialog, a different object from the milestone's.
        assertNotSame(milestoneDialog, reward);
        assertTrue(reward.isShowing());
        // the day's second task reward: level 4's apples are once a day
        assertEquals(bonus ? "Messenger.AddMoney(0.03)" : "Messenger.AddApple(66)", UnityPlayer.getSentMessages().get(sent));
        // Tapping the now DONE row again must send nothing, leaving only the one reward message.
        btn(list, 0).performClick();
        idle();
        assertEquals(sent + 1, UnityPlayer.getSentMessages().size());

        // "go": back to the game, or to the lucky wheel for the spin task
        btn(list, 1).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        btn(list, 5).performClick();
        assertEquals(LuckyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noProgressLocksEveryMilestoneAndBackCloses() {
        // All zeros: no milestone is reached and no task has progress.
        storeToday(0, 0, 0, 0, 0);
        TaskActivity a = Robolectric.buildActivity(TaskActivity.class).setup().visible().get();
        idle();
        int icon = UnityTool.isBonusShow() ? R.drawable.cash_ic_select : R.drawable.icon_ic_select;
        for (int id : new int[]{R.id.cash_view_1, R.id.cash_view_2, R.id.cash_view_3, R.id.cash_view_4, R.id.cash_view_5}) {
            assertMilestone(a, id, false, icon);
        }
        // At level 0 the bar is hidden rather than drawn with zero width.
        assertEquals(View.GONE, a.findViewById(R.id.level_pb).getVisibility());
        // Tapping a locked milestone sets no claim flag.
        a.findViewById(R.id.cash_view_1).performClick();
        assertFalse(prefs.getBoolean("key_task_reward_level_0", false));
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bonusModeLocksTheFifthMilestoneWithTheCashIcon() throws IOException {
        // The config answer from this server turns bonus mode on. waitFor holds until UnityTool
        // reports it, and the later asserts rely on it staying on after the server stops.
        StubServer server = TestSupport.startServer();
        try {
            ShotManager.getInstance().requestConfig();
            waitFor(UnityTool::isBonusShow);
        } finally {
            server.stop();
        }
        // Level 40 reaches the fourth milestone but not the fifth; the locked fifth still uses the
        // cash icon.
        storeToday(40, 0, 0, 0, 0);
        TaskActivity a = Robolectric.buildActivity(TaskActivity.class).setup().visible().get();
        idle();
        assertMilestone(a, R.id.cash_view_4, true, R.drawable.cash_ic_select);
        assertMilestone(a, R.id.cash_view_5, false, R.drawable.cash_ic_select);
    }

    /** a few frames */
    private static void idle() {
        // Moves the main looper's clock 50 ms, which runs queued work and the frames due in that
        // span. A plain idle() would draw nothing while frames are paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** reached: glowing and tappable; otherwise no glow */
    private static void assertMilestone(TaskActivity a, int id, boolean reached, int icon) {
        View v = a.findViewById(id);
        // Locked leaves the glow INVISIBLE, not GONE, so the milestone keeps its place in the
        // layout.
        assertEquals(reached ? View.VISIBLE : View.INVISIBLE, v.findViewById(R.id.cash_bg).getVisibility());
        assertEquals(icon, drawableRes(v.findViewById(R.id.cash_selector)));
    }

    private static void assertRow(RecyclerView list, int i, String title, String progress, String button, int bg) {
        View row = row(list, i);
        assertEquals(title, ((TextView) row.findViewById(R.id.task_title)).getText().toString());
        assertEquals(progress, ((TextView) row.findViewById(R.id.task_content)).getText().toString());
        assertEquals(button, btn(list, i).getText().toString());
        // Compares which drawable resource the button background was built from, not its pixels.
        assertEquals(bg, shadowOf(btn(list, i).getBackground()).getCreatedFromResId());
    }

    private static int drawableRes(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static View row(RecyclerView list, int i) {
        // Null for a row with no view holder yet, which makes the callers throw, so rows must be
        // laid out first.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static CheckBox btn(RecyclerView list, int i) {
        return row(list, i).findViewById(R.id.btn_earn);
    }

    /** Draws the screen to target/screenshots/NAME. */
    private static void png(View screen, String name) throws IOException {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(b));
        File f = new File("target/screenshots/" + name);
        // Creates target/screenshots on first use. The result is ignored because mkdirs is false
        // when the folder already exists.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
