/*
 * Opens RewardDialog for an apple reward and a cash reward inside a Robolectric activity, with a
 * fixed screen and native graphics. It checks the shown text and icon, the messages sent to Unity,
 * the automatic close after three seconds, and that the pulse animation stops. The choreographer
 * is paused so the endless animations advance only when the test moves the looper clock. The cash
 * dialog is also drawn to a PNG.
 */
package com.bridarel.knifehit.bounty.base.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.base.reward.AppleBean;
import com.bridarel.knifehit.bounty.base.reward.TaskCashBean;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardDialogTest {

    @Test
    public void showsTheRewardTellsUnityAndClosesAfterThreeSeconds() throws Exception {
        // the light turns and the icon pulses for ever: frames only come when the clock moves
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int sent = UnityPlayer.getSentMessages().size();

        RewardDialog apple = new RewardDialog(activity, new AppleBean(4, 87.0f, 1, 2));
        apple.show();
        assertShows(apple, "x 87", R.drawable.reward_apple);

        // The currency symbol comes from this preference, which gives "+R$0.03" for the cash
        // dialog.
        SharedPreferencesDataManager.getInstance().putString("current_symbol", "R$");
        RewardDialog cash = new RewardDialog(activity, new TaskCashBean(1, 0.03f, 2, 2));
        cash.show();
        // Runs 50 ms of queued main-looper work, so the cash dialog is updated before it is
        // checked and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertShows(cash, "+R$0.03", R.drawable.reward_money);
        // The decor view must already have a size, because Bitmap.createBitmap rejects a width or
        // height of 0.
        png(cash.getWindow().getDecorView(), "reward_dialog.png");

        // A dialog built with a null bean must add no Unity message, so the list below holds only
        // the two rewards.
        new RewardDialog(activity, null);
        List<String> messages = UnityPlayer.getSentMessages();
        // Only messages sent after the baseline are compared; the apple amount goes out as 87,
        // with no decimal part.
        assertEquals(List.of("Messenger.AddApple(87)", "Messenger.AddMoney(0.03)"), messages.subList(sent, messages.size()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(apple.isShowing());
        assertFalse(cash.isShowing());
        // the icon's pulse ends with its round instead of restarting for ever (frames come as the
        // clock moves, step by step)
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The field is read by name through reflection, so renaming animatorSet in RewardDialog
        // breaks this test.
        Field pulse = RewardDialog.class.getDeclaredField("animatorSet");
        pulse.setAccessible(true);
        assertFalse(((Animator) pulse.get(apple)).isStarted());
    }

    private static void assertShows(RewardDialog d, String text, int icon) {
        assertTrue(d.isShowing());
        assertEquals(text, ((TextView) d.findViewById(R.id.reward_content)).getText().toString());
        assertEquals(icon, shadowOf(((ImageView) d.findViewById(R.id.reward_type_icon)).getDrawable()).getCreatedFromResId());
    }

    /** Draws the dialog over a dark screen to target/screenshots/NAME. */
    private static void png(View window, String name) throws IOException {
        // The bitmap takes the decor view's laid-out width and height.
        Bitmap b = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(0xFF1E2A44);
        window.draw(c);
        File f = new File("target/screenshots/" + name);
        // Creates target/screenshots if it does not exist, since FileOutputStream cannot create
        // folders.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
