/*
 * Draws the text itself, line by line, from the layout TextView has already built: each line is
 * cut out by its start and end offsets, stripped of trailing whitespace and drawn at its baseline,
 * left-aligned when it ends a paragraph and otherwise spread to the content width by
 * TextJustifyUtils.drawJustifiedLine.
 */
package com.galvotia.appgen3android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose lines are justified: every line but the last of a paragraph fills the width
 * (the text is drawn plain, without spans).
 */
public class JustifiedTextView extends AppCompatTextView {

    public JustifiedTextView(Context context) {
        super(context);
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifiedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // The layout is null before the first measure, so the normal drawing covers that case.
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // super.onDraw is skipped, so the color and drawable state must be put on the paint here.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        CharSequence text = getText();
        float left = getCompoundPaddingLeft();
        float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
            float baseline = getTotalPaddingTop() + layout.getLineBaseline(i);
            // Tested before trailing whitespace is stripped, since stripping would remove the
            // newline.
            boolean lastOfParagraph = i == lineCount - 1 || line.endsWith("\n");
            line = line.replaceAll("\\s+$", "");
            if (lastOfParagraph) {
                canvas.drawText(line, left, baseline, paint);
            } else {
                TextJustifyUtils.drawJustifiedLine(canvas, paint, line, left, baseline, width);
            }
        }
    }
}
