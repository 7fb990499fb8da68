/*
 * Draws a pink three-quarter arc and spins it: a ValueAnimator moves the start angle from 0 to 360
 * once per second, and each update redraws the view. Window attach and detach restart and cancel
 * that animation.
 */
package com.talralin.ads.mediation.ui.progressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SpinningLoaderView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int spinnerColor;
    private float sweepAngle = 270;
    private float startAngle = 0;

    private ValueAnimator animator;

    public SpinningLoaderView(Context context) {
        super(context);
        init();
    }

    public SpinningLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        spinnerColor = Color.parseColor("#FF4081");

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(spinnerColor);

        // The animation starts at construction. Once onDetachedFromWindow cancels it,
        // onAttachedToWindow starts it again.
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::updateAngle);
        animator.start();
    }

    private void updateAngle(ValueAnimator animation) {
        // Linear interpolation advances the angle 0.36 degrees per millisecond, e.g. 250 ms into a
        // cycle the arc starts at 90 degrees.
        startAngle = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Since init already started the animator, the first attach does nothing, while an attach
        // after a cancel restarts it.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 12-pixel inset keeps the 8-pixel stroke, which reaches 4 pixels past the rect,
        // inside the view; a 100x100 view draws on 12..88.
        RectF rect = new RectF(12, 12, getWidth() - 12, getHeight() - 12);
        canvas.drawArc(rect, startAngle, sweepAngle, false, paint);
    }
}
