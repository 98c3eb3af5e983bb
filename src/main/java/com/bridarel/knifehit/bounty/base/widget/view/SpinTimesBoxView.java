/*
 * Draws one spin box as a rounded rectangle with its spin count and a status word, and turns a tap
 * into a claim. The owner calls setStatus with a status, a box index 0..3 and a listener. A tap
 * then goes through claim, which tells the listener, writes the claim to
 * SharedPreferencesDataManager and redraws the box as claimed. The status picks the fill colour,
 * text colour and word, and a claimed first box gets an extra ring.
 */
package com.bridarel.knifehit.bounty.base.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;

/**
 * One of the four spin boxes of the lucky wheel, reached at 5, 10, 15 and 20 spins. Statuses as in
 * LevelCashView: 1 reached (tap to claim), 2 not reached, 3 claimed.
 */
public class SpinTimesBoxView extends View {

    public static final int BOX_LIGHT = 1;//可领取
    public static final int BOX_NO_REACH = 2;//没到
    public static final int BOX_HAS_GET = 3;//已领取

    /**
     * Spins needed per box, indexed by mIndex; onDraw reads SPIN_TIMES[mIndex], so the index must
     * stay 0..3.
     */
    private static final int[] SPIN_TIMES = new int[]{5, 10, 15, 20};

    /**
     * A new box shows as not reached until setStatus is called.
     */
    private int mStatus = BOX_NO_REACH;
    /**
     * Box index 0..3; it picks the drawn count and the preference key suffix.
     */
    private int mIndex;
    /**
     * True for the first box claimed today; it gets a gold ring.
     */
    private boolean mGotPrize;
    /**
     * Told first on a claim; with no listener a tap is ignored.
     */
    private onClickListener mListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SpinTimesBoxView(Context context) {
        this(context, null);
    }

    public SpinTimesBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                claim();
            }
        });
    }

    /**
     * A null listener keeps the one set before.
     */
    public void setStatus(int status, int index, boolean gotPrize, onClickListener listener) {
        mStatus = status;
        mIndex = index;
        mGotPrize = gotPrize;
        if (listener != null) {
            mListener = listener;
        }
        invalidate();
    }

    /**
     * Only a reached box takes a tap. The claim is stored as LuckyActivity.checkStatus reads it:
     * key_lucky_reward_level_index, and key_lucky_has_got_index for the first box of the day.
     */
    private void claim() {
        // A claimed or unreached box ignores taps, and so does a box after removeClickListener.
        if (mStatus != BOX_LIGHT || mListener == null) {
            return;
        }
        // The listener hears of the claim before anything is written, always with action 0.
        mListener.onLayoutAction(0);
        SharedPreferencesDataManager.getInstance().putBoolean("key_lucky_reward_level_" + mIndex, true);
        int hasGotIndex = SharedPreferencesDataManager.getInstance().getInt("key_lucky_has_got_index", -1);
        // Only the first claim of the day records its index; later claims leave it as it is.
        if (hasGotIndex < 0) {
            SharedPreferencesDataManager.getInstance().putInt("key_lucky_has_got_index", mIndex);
        }
        // Passing null keeps the current listener. The new status makes any further tap return
        // early, so a box is claimed once. gotPrize is true only when no index had been recorded
        // before this claim.
        setStatus(BOX_HAS_GET, mIndex, hasGotIndex < 0, null);
    }

    /**
     * After this, taps no longer claim, whatever the status.
     */
    public void removeClickListener() {
        mListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Sizes scale with height. For h = 100: stroke 6, the rect is inset by 6 on each side,
        // corners 15, the count is 34 px on baseline 50 and the word is 18 px on baseline 78.
        float stroke = h * 0.06f;
        rect.set(stroke, stroke, w - stroke, h - stroke);

        int bg;
        int fg;
        String word;
        if (mStatus == BOX_LIGHT) {
            bg = Color.parseColor("#FFC107");
            fg = Color.parseColor("#3E2723");
            word = "OPEN";
        } else if (mStatus == BOX_HAS_GET) {
            bg = Color.parseColor("#2E7D32");
            fg = Color.WHITE;
            word = "DONE";
        } else {
            bg = Color.parseColor("#9E9E9E");
            fg = Color.parseColor("#212121");
            word = "LOCKED";
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bg);
        canvas.drawRoundRect(rect, h * 0.15f, h * 0.15f, paint);
        // The ring is a stroke on the same rect; the fill style is restored afterwards for the
        // text.
        if (mStatus == BOX_HAS_GET && mGotPrize) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.parseColor("#FFD54F"));
            canvas.drawRoundRect(rect, h * 0.15f, h * 0.15f, paint);
            paint.setStyle(Paint.Style.FILL);
        }

        paint.setColor(fg);
        paint.setTextSize(h * 0.34f);
        canvas.drawText(String.valueOf(SPIN_TIMES[mIndex]), w / 2, h * 0.5f, paint);
        paint.setTextSize(h * 0.18f);
        canvas.drawText(word, w / 2, h * 0.78f, paint);
    }

    public interface onClickListener {
        void onLayoutAction(int action);
    }
}
