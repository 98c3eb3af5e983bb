/*
 * Draws an eight-slot wheel turned by mAngle, with a fixed hub and pointer on top, and animates
 * mAngle to bring a chosen slot under the pointer. Slot labels are fixed in the constructor from
 * UnityTool.isBonusShow. A caller sets a RotateListener and calls startRotate(position). The
 * ValueAnimator writes mAngle each frame and asks for a redraw, and the listener hears before the
 * start, on every frame and at the end. mAngle is the only state shared between the animation and
 * onDraw.
 */
package com.bridarel.knifehit.bounty.base.widget.view.lucky;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.bridarel.knifehit.bounty.base.unity.UnityTool;

/**
 * Lucky wheel with eight slots, numbered 1..8 clockwise from the top. Even slots are prizes
 * (gold), odd slots are no prize (grey). A fixed pointer at the top marks the slot the wheel
 * stops on.
 */
public class WheelSurfView extends View {

    private static final int SLOT_COUNT = 8;
    /**
     * 45 degrees per slot.
     */
    private static final float SLOT_ANGLE = 360f / SLOT_COUNT;
    /**
     * Full turns before the wheel settles on the slot.
     */
    private static final int TURNS = 5;
    private static final long DURATION = 4000;

    private static final int COLOR_PRIZE = Color.parseColor("#FFC107");
    private static final int COLOR_NO_PRIZE = Color.parseColor("#546E7A");

    /**
     * Read once, when the wheel is built: the prize labels and LuckyActivity's reward table both
     * follow it.
     */
    private final boolean isBonusShow;
    /**
     * labels[i] belongs to slot i + 1; rotateEnd passes labels[position - 1].
     */
    private final String[] labels = new String[SLOT_COUNT];

    private RotateListener mListener;
    /**
     * Clockwise turn of the wheel in degrees; 0 puts slot 1 under the pointer.
     */
    private float mAngle = 0;

    private final Paint slotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isBonusShow = UnityTool.isBonusShow();
        for (int i = 0; i < SLOT_COUNT; i++) {
            // (i + 1) % 2 == 0 picks slots 2, 4, 6 and 8 as prizes; onDraw uses the same test for
            // the colours, so labels and colours stay in step.
            boolean prize = (i + 1) % 2 == 0;
            labels[i] = prize ? (isBonusShow ? "CASH" : "APPLE") : "MISS";
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
    }

    public void setRotateListener(RotateListener listener) {
        mListener = listener;
    }

    public boolean isBonusShow() {
        return isBonusShow;
    }

    /**
     * Turns the wheel TURNS full times, then stops with slot position (1..8) under the pointer.
     * rotateEnd gets the slot and its label. There is no go image here, so rotateBefore gets null.
     */
    public void startRotate(final int position) {
        // Taking the old angle mod 360 keeps the wheel where it visibly stands while keeping the
        // angle from growing spin after spin; after landing at 1845 the next spin starts from 45.
        float start = mAngle % 360;
        // Slot p sits (p - 1) * 45 degrees clockwise from the top, so turning by 360 minus that
        // brings it round. For position 8 that is 360 - 315 = 45 and the animator ends at 5 * 360
        // + 45 = 1845; for position 1 it ends at 2160.
        float stop = 360 - (position - 1) * SLOT_ANGLE;
        ValueAnimator animator = ValueAnimator.ofFloat(start, TURNS * 360 + stop);
        animator.setDuration(DURATION);
        // The wheel slows towards the stop, so the final turns are the slowest.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Written every frame; invalidate makes onDraw pick it up.
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
                if (mListener != null) {
                    mListener.rotating(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    // position must be 1..8, since labels[position - 1] is read here after the
                    // animation.
                    mListener.rotateEnd(position, labels[position - 1]);
                }
            }
        });
        // Called before start(), so listeners get rotateBefore ahead of any rotating call.
        if (mListener != null) {
            mListener.rotateBefore(null);
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 90% of half the shorter side, leaving room above the rim for the pointer;
        // a 400 x 500 view gives r = 180.
        float r = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        // Before layout the size is 0 and nothing is drawn.
        if (r <= 0) {
            return;
        }
        oval.set(cx - r, cy - r, cx + r, cy + r);
        textPaint.setTextSize(r * 0.13f);
        linePaint.setStrokeWidth(r * 0.02f);

        canvas.save();
        // Rotating the canvas by mAngle turns all slots together; the hub and pointer are drawn
        // after the restore, so they stay fixed.
        canvas.rotate(mAngle, cx, cy);
        for (int i = 0; i < SLOT_COUNT; i++) {
            boolean prize = (i + 1) % 2 == 0;
            // Slot i + 1 is centred i * 45 degrees clockwise from the top (-90 on the canvas).
            float startAngle = -90 + i * SLOT_ANGLE - SLOT_ANGLE / 2;
            slotPaint.setColor(prize ? COLOR_PRIZE : COLOR_NO_PRIZE);
            canvas.drawArc(oval, startAngle, SLOT_ANGLE, true, slotPaint);
            // The same wedge stroked in white separates neighbouring slots.
            canvas.drawArc(oval, startAngle, SLOT_ANGLE, true, linePaint);

            canvas.save();
            // Rotating to the slot's centre lets every label be drawn at one point, 0.55 r above
            // the centre, and still sit along its own slot's middle.
            canvas.rotate(i * SLOT_ANGLE, cx, cy);
            textPaint.setColor(prize ? Color.parseColor("#3E2723") : Color.WHITE);
            canvas.drawText(labels[i], cx, cy - r * 0.55f, textPaint);
            canvas.restore();
        }
        canvas.restore();

        // Hub and the fixed pointer, pointing down into the top slot.
        slotPaint.setColor(Color.parseColor("#311B92"));
        canvas.drawCircle(cx, cy, r * 0.18f, slotPaint);
        canvas.drawCircle(cx, cy, r * 0.18f, linePaint);
        pointer.reset();
        // The pointer's base is 0.2 r wide and 0.06 r above the rim, and its tip is 0.88 r from
        // the centre, 0.12 r inside the rim.
        pointer.moveTo(cx - r * 0.1f, cy - r - r * 0.06f);
        pointer.lineTo(cx + r * 0.1f, cy - r - r * 0.06f);
        pointer.lineTo(cx, cy - r * 0.88f);
        pointer.close();
        slotPaint.setColor(Color.parseColor("#E53935"));
        canvas.drawPath(pointer, slotPaint);
        canvas.drawPath(pointer, linePaint);
    }
}
