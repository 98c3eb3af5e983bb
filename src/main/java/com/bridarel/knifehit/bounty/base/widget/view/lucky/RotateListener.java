/*
 * Callbacks from WheelSurfView.startRotate: rotateBefore once before the animator starts, rotating
 * on every frame, and rotateEnd once with the slot 1..8.
 */
package com.bridarel.knifehit.bounty.base.widget.view.lucky;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * WheelSurfView 转动的回调：开始前、每一帧、停下时（停下的格子和它的文字）
 */
public interface RotateListener {

    void rotateBefore(ImageView goImg);

    void rotating(ValueAnimator valueAnimator);

    void rotateEnd(int position, String des);
}
