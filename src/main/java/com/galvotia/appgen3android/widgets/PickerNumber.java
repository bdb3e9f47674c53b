/*
 * Keeps the wheel position as two values: the selected value and offset, a pixel shift of the
 * rows. Drag moves, Scroller frames replayed by computeScroll and tap steps all pass through
 * scrollContent, the one place that turns offset into value changes and reports them. onDraw then
 * draws the rows around value, shifted by offset. Row texts are formatted once into a cache that
 * onMeasure also reads to size the view, so the range and formatter setters clear it and request a
 * new layout.
 */
package com.galvotia.appgen3android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

/**
 * Vertical wheel picker of the values min..max: three rows, the middle one selected between two
 * dividers. Dragging scrolls the wheel, a fling spins it, and it always settles on a row; a tap on
 * the row above or below steps one value, a tap on the middle row is a click. Each row shows the
 * Formatter's text for its value (several lines when the text holds '\n').
 */
public class PickerNumber extends View {

    /**
     * Text of a value.
     */
    public interface Formatter {
        String format(int value);
    }

    /**
     * Called each time the wheel moves to another value while the user scrolls it (not on
     * setValue).
     */
    public interface OnValueChangeListener {
        void onValueChange(PickerNumber picker, int oldVal, int newVal);
    }

    /**
     * Visible rows: the view height is split into this many, and the range must hold more values
     * than this before the wheel wraps.
     */
    private static final int ROWS = 3;
    private static final int SNAP_DURATION = 300;

    /**
     * Range and value start at 0..0 with value 0; the setters keep minValue <= value <= maxValue.
     */
    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private boolean wrapSelectorWheel = true;
    private Formatter formatter;
    private OnValueChangeListener onValueChangeListener;
    /**
     * Texts of the values, cleared when the formatter or the range changes.
     */
    private final SparseArray<String> texts = new SparseArray<>();

    private int textColor = Color.DKGRAY;
    private int selectedTextColor = Color.BLACK;
    private int dividerColor = Color.GRAY;
    private int dividerColorResource;
    private int selectedTextColorResource;
    private float textSize;
    private float selectedTextSize;
    private Typeface typeface;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dividerThickness;

    /**
     * How far (px) the rows are moved from their rest position; positive moves them down.
     */
    private float offset = 0;
    private final Scroller scroller;
    /**
     * Last Scroller y already applied; Scroller reports positions from 0, so computeScroll feeds
     * only the difference to scrollContent.
     */
    private int scrollerLastY;
    /**
     * True while a fling runs; its end triggers a snap, while a snap or a tap step ends without
     * one.
     */
    private boolean flinging;
    private VelocityTracker velocityTracker;
    /**
     * downY is where the finger came down, used for the slop test; lastY is the last position
     * applied while dragging.
     */
    private float downY, lastY;
    private boolean dragging;
    private final int touchSlop, minFling, maxFling;

    public PickerNumber(Context context) {
        this(context, null);
    }

    public PickerNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        dividerThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
        setClickable(true);
    }

    // ---------------------------------------------------------------- values

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Raising min above max drags max up too, then value is clamped: range 0..5 with value 2
        // and setMinValue(8) ends at 8..8 with value 8, with no listener call.
        if (maxValue < minValue) maxValue = minValue;
        if (value < minValue) value = minValue;
        rangeChanged();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Mirror of setMinValue: range 10..20 with value 15 and setMaxValue(5) ends at 5..5 with
        // value 5.
        if (minValue > maxValue) minValue = maxValue;
        if (value > maxValue) value = maxValue;
        rangeChanged();
    }

    public int getValue() {
        return value;
    }

    /**
     * Shows the value at once (kept inside min..max); the listener is not called.
     */
    public void setValue(int value) {
        // A running snap or fling is stopped first; otherwise computeScroll would keep moving the
        // rows away from the new value. For example, range 1..12 and setValue(40) shows 12.
        scroller.forceFinished(true);
        offset = 0;
        this.value = Math.max(minValue, Math.min(maxValue, value));
        cacheTexts();
        invalidate();
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
        invalidate();
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        // Cleared so texts from the old formatter are not drawn; the new texts can be wider, hence
        // the new layout.
        texts.clear();
        cacheTexts();
        requestLayout();
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    // ---------------------------------------------------------------- look

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public int getDividerColorResource() {
        return dividerColorResource;
    }

    public void setDividerColorResource(int colorRes) {
        dividerColorResource = colorRes;
        setDividerColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        invalidate();
    }

    public int getSelectedTextColorResource() {
        return selectedTextColorResource;
    }

    public void setSelectedTextColorResource(int colorRes) {
        selectedTextColorResource = colorRes;
        setSelectedTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setTextColorResource(int colorRes) {
        setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public float getSelectedTextSize() {
        return selectedTextSize;
    }

    /**
     * @param selectedTextSize in px
     */
    public void setSelectedTextSize(float selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Overload resolution sends an int argument here, so setSelectedTextSize(20) reads 20 as a
     * dimension resource id; pass 20f for pixels. setTextSize follows the same rule.
     */
    public void setSelectedTextSize(int dimenRes) {
        setSelectedTextSize(getResources().getDimension(dimenRes));
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * @param textSize in px
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        requestLayout();
        invalidate();
    }

    public void setTextSize(int dimenRes) {
        setTextSize(getResources().getDimension(dimenRes));
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        requestLayout();
        invalidate();
    }

    // ---------------------------------------------------------------- texts

    private void rangeChanged() {
        scroller.forceFinished(true);
        offset = 0;
        // Cleared because onMeasure measures every cached text, so values that left the range
        // would otherwise keep widening the view.
        texts.clear();
        cacheTexts();
        requestLayout();
        invalidate();
    }

    private boolean wraps() {
        // With wrap on, a range of 0..2 (three values) does not wrap, but 0..3 does.
        return wrapSelectorWheel && maxValue - minValue + 1 > ROWS;
    }

    /**
     * Value shown i rows below the selected one, or null when there is none.
     */
    private Integer valueAt(int i) {
        int v = value + i;
        if (wraps()) {
            int count = maxValue - minValue + 1;
            // floorMod keeps negative steps inside the range where % would not: range 1..12 with
            // value 12 and i = 1 gives 1 + floorMod(12, 12) = 1, and value 1 with i = -1 gives 1 +
            // floorMod(-1, 12) = 12.
            return minValue + Math.floorMod(v - minValue, count);
        }
        // Without wrapping, a step past either end gives null, which onDraw skips and which stops
        // scrollContent at that end.
        return v >= minValue && v <= maxValue ? v : null;
    }

    private String format(int v) {
        return formatter != null ? formatter.format(v) : String.valueOf(v);
    }

    private String textOf(int v) {
        // Texts stay cached by value until the formatter or the range changes, so every value
        // passed while scrolling adds an entry.
        String text = texts.get(v);
        if (text == null) {
            text = format(v);
            texts.put(v, text);
        }
        return text;
    }

    /**
     * Formats the rows that can come into view, the selected value last and always anew, so a
     * formatter with side effects ends on the selected value.
     */
    private void cacheTexts() {
        for (int i = -ROWS + 1; i <= ROWS - 1; i++) {
            Integer v = valueAt(i);
            if (i != 0 && v != null) textOf(v);
        }
        texts.put(value, format(value));
    }

    // ---------------------------------------------------------------- size and drawing

    private float lineHeight(float size) {
        paint.setTypeface(typeface);
        paint.setTextSize(size);
        return paint.getFontSpacing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes every row for the tallest and widest cached text at the larger of the two text
        // sizes. At density 2 the pad is 16 px, so a widest line of 40 px and two lines of 24 px
        // spacing give a width of 40 + 64 = 104 px and a row height of 48 + 32 = 80 px, 240 px for
        // three rows, plus padding.
        int lines = 1;
        float width = 0;
        paint.setTypeface(typeface);
        paint.setTextSize(Math.max(textSize, selectedTextSize));
        for (int i = 0; i < texts.size(); i++) {
            String[] split = texts.valueAt(i).split("\n");
            lines = Math.max(lines, split.length);
            for (String line : split) width = Math.max(width, paint.measureText(line));
        }
        float pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        int rowHeight = (int) (lines * lineHeight(Math.max(textSize, selectedTextSize)) + 2 * pad);
        int desiredWidth = (int) (width + 4 * pad) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = ROWS * rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private int rowHeight() {
        // Integer division with a floor of 1, because a zero height would make the while loops in
        // scrollContent never end. For example, 240 px without padding gives 80.
        return Math.max(1, (getHeight() - getPaddingTop() - getPaddingBottom()) / ROWS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rowHeight = rowHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // With ROWS = 3 this draws i = -2..2, one row beyond each visible edge, so rows sliding in
        // during a scroll are already drawn.
        for (int i = -ROWS / 2 - 1; i <= ROWS / 2 + 1; i++) {
            Integer v = valueAt(i);
            if (v == null) continue;
            float rowCenter = centerY + i * rowHeight + offset;
            // The selected style goes to whichever row lies within half a row of the centre, the
            // same threshold at which scrollContent changes the value.
            boolean selected = Math.abs(rowCenter - centerY) < rowHeight / 2f;
            paint.setTypeface(typeface);
            paint.setTextSize(selected ? selectedTextSize : textSize);
            paint.setColor(selected ? selectedTextColor : textColor);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float spacing = paint.getFontSpacing();
            String[] lines = textOf(v).split("\n");
            float top = rowCenter - lines.length * spacing / 2f;
            for (int l = 0; l < lines.length; l++) {
                // Each line gets a slot of font spacing; the glyph box (descent - ascent) is
                // centred in it, and ascent, being negative, is subtracted to reach the baseline.
                // With spacing 24, ascent -17 and descent 5 this gives top + 1 + 17 = top + 18.
                float baseline = top + l * spacing + (spacing - (metrics.descent - metrics.ascent)) / 2f - metrics.ascent;
                canvas.drawText(lines[l], centerX, baseline, paint);
            }
        }

        paint.setColor(dividerColor);
        // The dividers sit just outside the middle row's edges, so they are drawn over the text
        // without shrinking that row.
        float topDivider = centerY - rowHeight / 2f;
        float bottomDivider = centerY + rowHeight / 2f;
        canvas.drawRect(getPaddingLeft(), topDivider - dividerThickness, getWidth() - getPaddingRight(), topDivider, paint);
        canvas.drawRect(getPaddingLeft(), bottomDivider, getWidth() - getPaddingRight(), bottomDivider + dividerThickness, paint);
    }

    // ---------------------------------------------------------------- scrolling

    /**
     * Moves the rows by dy px, changing the value each time a row passes the middle.
     *
     * @return true when an end of the range (without wrap) stopped the move
     */
    private boolean scrollContent(float dy) {
        int rowHeight = rowHeight();
        boolean stopped = false;
        offset += dy;
        // A positive offset means the rows moved down, so the value above slides into the middle.
        // With rowHeight 80, offset 30 and dy 200, the offset goes 230, 150, 70, then -10: three
        // value changes, each with its own listener call.
        while (offset > rowHeight / 2f && valueAt(-1) != null) {
            offset -= rowHeight;
            changeValue(valueAt(-1));
        }
        while (offset < -rowHeight / 2f && valueAt(1) != null) {
            offset += rowHeight;
            changeValue(valueAt(1));
        }
        // At a non-wrapping end the overshoot is dropped and true is returned, which computeScroll
        // uses to stop a fling.
        if ((offset > 0 && valueAt(-1) == null) || (offset < 0 && valueAt(1) == null)) {
            offset = 0;
            stopped = true;
        }
        invalidate();
        return stopped;
    }

    private void changeValue(int newValue) {
        int oldValue = value;
        value = newValue;
        // Texts are cached before the listener runs, so a formatter with side effects has already
        // seen the new value.
        cacheTexts();
        if (onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, oldValue, newValue);
        }
    }

    /**
     * Scrolls by distance px over the snap duration.
     */
    private void scrollBy(int distance) {
        flinging = false;
        // startScroll begins at 0, so the last applied y restarts at 0; flinging is cleared so the
        // end of this scroll does not snap again.
        scrollerLastY = 0;
        scroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
        invalidate();
    }

    private void snap() {
        if (offset != 0) {
            // Rounded to whole pixels: an offset of 30.4 starts a scroll of -30, and computeScroll
            // clears the leftover 0.4 at the end.
            scrollBy(Math.round(-offset));
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) {
            return;
        }
        scroller.computeScrollOffset();
        int y = scroller.getCurrY();
        boolean stopped = scrollContent(y - scrollerLastY);
        scrollerLastY = y;
        if (stopped && flinging) {
            scroller.forceFinished(true);
        }
        if (scroller.isFinished()) {
            if (flinging) {
                flinging = false;
                snap();
            } else {
                offset = Math.abs(offset) < 1 ? 0 : offset;
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any motion so the finger catches the wheel; a partial offset left
                // here is settled on up by snap.
                scroller.forceFinished(true);
                flinging = false;
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Moves within the touch slop still count as a tap. Once dragging starts, the
                // first step covers the whole distance from downY, slop included, so the wheel
                // keeps up with the finger.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollContent(y - lastY);
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFling) {
                        flinging = true;
                        scrollerLastY = 0;
                        // The fling bounds are wide enough not to limit it; a non-wrapping end is
                        // met through scrollContent returning true instead.
                        scroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                        invalidate();
                    } else {
                        snap();
                    }
                } else if (offset != 0) {
                    snap();
                } else {
                    // A tap without a drag steps one row: with value 5, a tap above the top
                    // divider scrolls to 4 and one below the bottom divider to 6. A tap on an end
                    // row with no neighbour falls through to performClick.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int rowHeight = rowHeight();
                    if (event.getY() < centerY - rowHeight / 2f && valueAt(-1) != null) {
                        scrollBy(rowHeight);
                    } else if (event.getY() > centerY + rowHeight / 2f && valueAt(1) != null) {
                        scrollBy(-rowHeight);
                    } else {
                        performClick();
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                snap();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }
}
