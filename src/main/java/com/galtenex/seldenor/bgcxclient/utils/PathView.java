/*
 * Custom view that animates a car outline being traced. onSizeChanged rebuilds the parts at the
 * current size. onDraw spends one length budget, the total outline length times mProgress, across
 * the parts in order. AnimatorBuilder drives mProgress from 0 to 1 and sets mFilled when the run
 * ends. mProgress and mFilled are shared between the animator callbacks and onDraw, and until the
 * first onSizeChanged mParts is empty, so nothing is drawn.
 */
package com.galtenex.seldenor.bgcxclient.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the outline of a car stroke by stroke (the splash animation): the body, then the wheels, in
 * proportion to the animation's progress; with fill-after the shapes are filled when it ends.
 */
public class PathView extends View {
    private static final int STROKE_COLOR = Color.parseColor("#333333");
    private static final int BODY_COLOR = Color.parseColor("#2D8CF0");

    /**
     * The car's parts, in a 100 x 50 box scaled to the view, and the natural colour of each.
     */
    private final List<Path> mParts = new ArrayList<>();
    /**
     * Colour for each part, at the same index as in mParts.
     */
    private final List<Integer> mColors = new ArrayList<>();
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ranges from 0 to 1: the fraction of the total outline length already traced.
     */
    private float mProgress;
    private boolean mFillAfter;
    /**
     * Set from mFillAfter when the animation ends and reset at each start, so fills show only
     * after a run.
     */
    private boolean mFilled;
    private boolean mNaturalColors;

    public PathView(Context context) {
        this(context, null);
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Whether the shapes are filled once the drawing animation ends.
     */
    public void setFillAfter(boolean fillAfter) {
        mFillAfter = fillAfter;
    }

    /**
     * Draws each part in its own colour (a blue body, dark wheels) instead of all in the stroke colour.
     */
    public void useNaturalColors() {
        mNaturalColors = true;
        invalidate();
    }

    public AnimatorBuilder getPathAnimator() {
        return new AnimatorBuilder();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits the 100 x 50 box into the padded area while keeping its aspect; for example, a 200
        // x 100 view with no padding gives scale min(2, 2) = 2.
        float scale = Math.min((w - getPaddingLeft() - getPaddingRight()) / 100f, (h - getPaddingTop() - getPaddingBottom()) / 50f);
        // Centres the scaled box. At scale 2 in a 200 x 100 view both offsets are 0, while a 300 x
        // 100 view also gives scale 2 and left (300 - 200) / 2 = 50.
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - 100 * scale) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - 50 * scale) / 2;
        // The stroke grows with scale but never drops below 2 px; scale 2 gives 3.
        mStrokePaint.setStrokeWidth(Math.max(2, 1.5f * scale));
        // Parts are rebuilt from scratch on each size change, so no paths from the previous size
        // remain.
        mParts.clear();
        mColors.clear();
        // x,y pairs of the body outline in box units, joined in order and closed back to the first
        // point.
        float[] body = {5, 38, 5, 28, 16, 24, 30, 10, 68, 10, 82, 24, 95, 27, 95, 38};
        Path bodyPath = new Path();
        bodyPath.moveTo(left + body[0] * scale, top + body[1] * scale);
        for (int i = 2; i < body.length; i += 2) {
            bodyPath.lineTo(left + body[i] * scale, top + body[i + 1] * scale);
        }
        bodyPath.close();
        mParts.add(bodyPath);
        mColors.add(BODY_COLOR);
        for (float x : new float[]{25, 75}) {
            Path wheel = new Path();
            // The wheels sit on the body's bottom edge at y 38 with radius 7; at scale 2 each has
            // a circumference of about 88 px.
            wheel.addCircle(left + x * scale, top + 38 * scale, 7 * scale, Path.Direction.CW);
            mParts.add(wheel);
            mColors.add(STROKE_COLOR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (Path part : mParts) {
            total += new PathMeasure(part, false).getLength();
        }
        // Length still to trace; for example, a total of 400 at progress 0.5 leaves 200 for the
        // parts in order.
        float left = total * mProgress;
        for (int i = 0; i < mParts.size(); i++) {
            int color = mNaturalColors ? mColors.get(i) : STROKE_COLOR;
            if (mFilled) {
                mFillPaint.setColor(color);
                canvas.drawPath(mParts.get(i), mFillPaint);
            }
            PathMeasure measure = new PathMeasure(mParts.get(i), false);
            // Each part takes as much of the remaining length as it has; with 200 left and a body
            // of 300, only the body's first 200 is drawn and nothing remains for the wheels.
            float length = Math.min(left, measure.getLength());
            // Stops at the first part with no length left, so later parts are neither stroked nor
            // filled in this pass.
            if (length <= 0) {
                break;
            }
            Path drawn = new Path();
            // Copies the first length of the path into drawn, starting with a moveTo.
            measure.getSegment(0, length, drawn, true);
            mStrokePaint.setColor(color);
            canvas.drawPath(drawn, mStrokePaint);
            left -= length;
        }
    }

    /**
     * Sets up and starts the drawing animation.
     */
    public class AnimatorBuilder {
        private int mDelay;
        /**
         * Milliseconds, used when duration is not called.
         */
        private int mDuration = 350;
        private Interpolator mInterpolator;

        public AnimatorBuilder delay(int delay) {
            mDelay = delay;
            return this;
        }

        public AnimatorBuilder duration(int duration) {
            mDuration = duration;
            return this;
        }

        public AnimatorBuilder interpolator(Interpolator interpolator) {
            mInterpolator = interpolator;
            return this;
        }

        public void start() {
            // Clears any fill from an earlier run before tracing starts again.
            mFilled = false;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setStartDelay(mDelay);
            animator.setDuration(mDuration);
            if (mInterpolator != null) {
                animator.setInterpolator(mInterpolator);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reads mFillAfter at the end, so a setFillAfter call during the run still
                    // applies; this also runs when the animator is cancelled.
                    mFilled = mFillAfter;
                    invalidate();
                }
            });
            animator.start();
        }
    }
}
