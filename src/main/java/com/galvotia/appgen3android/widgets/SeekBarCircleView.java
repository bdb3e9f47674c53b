/*
 * Draws a 270 degree arc track with a progress arc and a thumb on top of it, and turns touch drags
 * into an integer progress kept between 0 and max. onSizeChanged sets the centre, radius and
 * bounding rectangle, and both onDraw and progressAt read them, so until it has run the radius is
 * zero. Every progress change, from setProgress or from a drag, goes through updateProgress, which
 * clamps the value, calls the listener and redraws. onTouchEvent uses the tracking flag to mark
 * each drag with one start callback and one stop callback.
 */
package com.galvotia.appgen3android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular seek bar: a 270 degree arc open at the bottom, filled from its lower left end up to the
 * progress (0..max), with a thumb the user drags around the arc. Touches in the middle of the
 * circle are not taken.
 */
public class SeekBarCircleView extends View {

    /**
     * Told of the progress while the user drags, and of the start and end of each drag.
     */
    public interface OnCallbackSeekChangeListener {
        void onProgressChanged(SeekBarCircleView seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBarCircleView seekArc);

        void onStopTrackingTouch(SeekBarCircleView seekArc);
    }

    /**
     * Angles are in degrees clockwise from the positive x axis, because Canvas y grows downward.
     * 135 is the lower left and 135 + 270 = 405, that is 45, is the lower right, which leaves a 90
     * degree gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private int max = 100;
    private int progress = 0;
    private OnCallbackSeekChangeListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Space kept between the arc and the view edge so a thumb drawn on the arc is not clipped.
     */
    private final float thumbRadius;
    private float radius, centerX, centerY;
    /**
     * True only between an accepted ACTION_DOWN and the next UP or CANCEL, so MOVE events outside
     * a drag change nothing.
     */
    private boolean tracking;

    public SeekBarCircleView(Context context) {
        this(context, null);
    }

    public SeekBarCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float arcWidth = dp(8);
        thumbRadius = dp(12);
        // The theme's accent colour fills the arc and the thumb.
        TypedValue accent = new TypedValue();
        int accentColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : Color.DKGRAY;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(arcWidth);
        trackPaint.setColor(Color.LTGRAY);
        // Copies style, cap and width from the track so both arcs have the same thickness; only
        // the colour is changed after.
        progressPaint.set(trackPaint);
        progressPaint.setColor(accentColor);
        thumbPaint.setColor(accentColor);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnSeekArcChangeListener(OnCallbackSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        // A max below 1 becomes 1, which keeps the division by max in onDraw defined.
        this.max = Math.max(1, max);
        // Lowers the progress to the new max without calling the listener.
        if (progress > this.max) progress = this.max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int progress, boolean fromUser) {
        // Clamps into 0..max, e.g. 150 with max 100 becomes 100; the listener is called even when
        // the value did not change.
        this.progress = Math.max(0, Math.min(max, progress));
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 240dp each way; resolveSize lets an exact or smaller spec from the parent win.
        int desired = (int) dp(240);
        setMeasuredDimension(resolveSize(desired, widthMeasureSpec), resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        centerX = getPaddingLeft() + width / 2f;
        centerY = getPaddingTop() + height / 2f;
        // Half the smaller padded side minus the thumb radius, so the thumb stays inside the view;
        // e.g. 300 by 200 px with a 30 px thumb gives 70 px. The result is never below zero.
        radius = Math.max(0, Math.min(width, height) / 2f - thumbRadius);
        arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A share of the 270 degrees: progress 50 of 100 gives 135, so the thumb sits at 270
        // degrees, the top.
        float sweep = SWEEP_ANGLE * progress / max;
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        canvas.drawArc(arcRect, START_ANGLE, sweep, false, progressPaint);
        double angle = Math.toRadians(START_ANGLE + sweep);
        canvas.drawCircle(centerX + radius * (float) Math.cos(angle), centerY + radius * (float) Math.sin(angle),
                thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press within half the radius of the centre is refused, so the view gets none
                // of that gesture's later events.
                if (Math.hypot(event.getX() - centerX, event.getY() - centerY) < radius / 2) {
                    return false;
                }
                tracking = true;
                // Keeps scrolling parents from taking the gesture over mid-drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    int newProgress = progressAt(event.getX(), event.getY());
                    // A jump of more than half the range means the finger crossed the gap at the
                    // bottom: the progress stays at its end instead.
                    if (Math.abs(newProgress - progress) <= max / 2) {
                        // E.g. max 100, progress 98, finger slides past the gap to a point that
                        // reads 0: the jump of 98 is over 50, so the value stays at 98.
                        updateProgress(newProgress, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (listener != null) listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return false;
    }

    /**
     * Progress under the point; a point in the gap takes the nearer end of the arc.
     */
    private int progressAt(float x, float y) {
        // atan2 on screen coordinates gives the angle in the same clockwise degrees that drawArc
        // uses, in the range -180..180.
        float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        // The double modulo moves any angle into 0..360 measured from the arc start; e.g. straight
        // up, -90, gives (-225 % 360 + 360) % 360 = 135.
        float fromStart = ((angle - START_ANGLE) % 360 + 360) % 360;
        if (fromStart > SWEEP_ANGLE) {
            // Over 270 means the point is in the gap: the first 45 degrees past the end snap to
            // the end, the rest to the start. E.g. 300 is 30 past the end and gives 270 (max); 330
            // is 60 past and gives 0.
            fromStart = fromStart - SWEEP_ANGLE < (360 - SWEEP_ANGLE) / 2 ? SWEEP_ANGLE : 0;
        }
        // Rounds to the nearest step; e.g. 135 of 270 with max 100 gives 50.
        return Math.round(fromStart / SWEEP_ANGLE * max);
    }
}
