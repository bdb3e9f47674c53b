package com.galvotia.appgen3android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent layer laid over the geofence map while a circle is edited. It takes the touches
 * (its touch listener resizes the map circle on a pinch) and, while two fingers are down, draws
 * the circle they span: centred between them, the distance between them as its diameter.
 */
public class CircleTouchView extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean twoFingers;
    private float x0, y0, x1, y1;

    public CircleTouchView(Context context) {
        this(context, null);
    }

    public CircleTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        strokePaint.setColor(Color.WHITE);
        fillPaint.setColor(0x33FFFFFF);
    }

    /**
     * Notes where the first two fingers are before the touch listener sees the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean lifting = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() <= 2);
        twoFingers = !lifting && event.getPointerCount() >= 2;
        if (twoFingers) {
            x0 = event.getX(0);
            y0 = event.getY(0);
            x1 = event.getX(1);
            y1 = event.getY(1);
        }
        invalidate();
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!twoFingers) {
            return;
        }
        float radius = (float) Math.hypot(x1 - x0, y1 - y0) / 2;
        float cx = (x0 + x1) / 2;
        float cy = (y0 + y1) / 2;
        canvas.drawCircle(cx, cy, radius, fillPaint);
        canvas.drawCircle(cx, cy, radius, strokePaint);
    }
}
