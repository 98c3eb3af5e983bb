/*
 * Stand-in for the Unity game (the host program, which cannot be had here): it plays the game's part
 * under Robolectric, the Android host. Started by stubs/example/run.sh with the stand-in server up;
 * its name keeps it out of `mvn -B verify`'s normal test run.
 */
package com.bridarel.knifehit.bounty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bridarel.knifehit.bounty.base.ad.common.activity.LuckyActivity;
import com.bridarel.knifehit.bounty.base.ad.common.activity.TaskActivity;
import com.bridarel.knifehit.bounty.base.rate.RateDialogManager;
import com.bridarel.knifehit.bounty.base.stat.retrofit.BaseRetrofit;
import com.bridarel.knifehit.bounty.base.unity.UnityTool;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class UnityGameExample {

    private static final File OUT = new File("target/example");

    @Test
    public void playTheGame() throws Exception {
        OUT.mkdirs();
        // the reward glow and pulse never end: frames come only when the clock is moved (frames())
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        say("Android created " + app.getClass().getName() + "; the main-process start ran");

        // the game: Unity is ready, here is the money, and some levels were passed
        message(0, null);
        message(1, "{\"dollars\":\"1.25\",\"code\":\"USD\",\"localCurrency\":\"1.25\",\"currencySymbol\":\"$\"}");
        for (String type : new String[]{"1", "1", "2", "2", "2", "3", "3", "1"}) {
            message(2, "{\"type\":\"" + type + "\"}");
        }
        say("after the game's messages: key_level/boss/cash = " + prefs(app, "key_level") + "/"
                + prefs(app, "key_boss_level") + "/" + prefs(app, "key_cash_level"));

        // the server's user config arrives: the bonus switch
        waitUntil(UnityTool::isBonusShow, 5000);
        say("UnityTool.isBonusShow() = " + UnityTool.isBonusShow());

        // ads for the game: a rewarded video and an interstitial
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        say("isRewardReady (first call starts the load) = " + UnityTool.isRewardReady(host, false, "reward_type_lucky_wheel"));
        frames(100);
        say("isRewardReady = " + UnityTool.isRewardReady(host, false, "reward_type_lucky_wheel"));
        UnityTool.showRewardAD(host, "reward_type_lucky_wheel", false, (finished, times) ->
                say("reward ad closed: finished=" + finished + " times=" + times));
        frames(100);
        UnityTool.isInterReady(host, false, "inter_type_lucky_wheel");
        frames(100);
        UnityTool.showInterAD(host, "inter_type_lucky_wheel", false, finished -> say("interstitial closed: " + finished));
        frames(100);

        // the task screen: claim the boss task (3 boss levels passed)
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
        frames(100);
        shot(task.getWindow().getDecorView(), "task.png");
        ViewGroup rows = task.findViewById(R.id.task_rcyview);
        rows.getChildAt(0).findViewById(R.id.btn_earn).performClick();
        frames(100);
        Dialog reward = ShadowDialog.getLatestDialog();
        if (reward != null && reward.isShowing()) {
            shot(reward.getWindow().getDecorView(), "task_reward.png");
            say("task claimed: reward dialog shown");
        }

        // the lucky wheel: one spin
        LuckyActivity lucky = Robolectric.buildActivity(LuckyActivity.class).setup().get();
        frames(100);
        lucky.findViewById(R.id.lucky_btn_all).performClick();
        frames(4500);
        Dialog prize = ShadowDialog.getLatestDialog();
        say("spins so far: " + prefs(app, "key_lucky_reward_times") + (prize != reward && prize != null
                ? ", a prize: reward dialog shown" : ", no prize: " + ShadowToast.getTextOfLatestToast()));
        shot(lucky.getWindow().getDecorView(), "lucky.png");
        frames(3500);

        // the rating flow (the host has the Play store)
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        boolean shown = RateDialogManager.showRateDialog(lucky, b -> say("rating flow finished: " + b));
        frames(100);
        say("rate dialog shown = " + shown);
        Dialog rate = ShadowDialog.getLatestDialog();
        if (shown && rate != null) {
            shot(rate.getWindow().getDecorView(), "rate_guide.png");
            rate.findViewById(R.id.rate_confirm_start2).performClick();
            frames(1000);
            Dialog feedback = ShadowDialog.getLatestDialog();
            shot(feedback.getWindow().getDecorView(), "rate_feedback.png");
            feedback.findViewById(R.id.feedback_item1).performClick();
            feedback.findViewById(R.id.dialog_submit).performClick();
            waitUntil(() -> !feedback.isShowing(), 5000);
        }

        say("preferences: " + new TreeMap<>(app.getSharedPreferences("knife_hit_data", Context.MODE_PRIVATE).getAll()));
        say("sent to Unity: " + UnityPlayer.getSentMessages());
        say("Firebase Analytics events: " + FirebaseAnalytics.getInstance(app).getLoggedEvents());
        Thread.sleep(500);
        try (InputStream in = new URL(BaseRetrofit.BASE_URL + "events").openStream()) {
            // each stat by its event; the rest as logged
            String events = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("(?m)^stat \\{.*?\"event\":\"([^\"]*)\".*$", "stat $1");
            say("the server logged:\n" + events);
        }
        say("screens drawn to " + OUT.getAbsolutePath());
    }

    private static void message(int what, String obj) {
        KnifeApp.sMessengerHandler.obtainMessage(what, obj).sendToTarget();
        idle();
    }

    private static Object prefs(Context app, String key) {
        Map<String, ?> all = app.getSharedPreferences("knife_hit_data", Context.MODE_PRIVATE).getAll();
        return all.get(key);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void frames(long millis) {
        for (long t = 0; t < millis; t += 15) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        }
    }

    private static void waitUntil(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            frames(15);
        }
    }

    private static void shot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void say(String line) {
        System.out.println("[game] " + line);
    }
}
