package com.galvotia.appgen3android.views;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a line of text justified: its words are spread so the line fills the given width.
 */
public class TextJustifyUtils {

    /**
     * The width left over after the words is shared out evenly between the gaps; a line of one
     * word is drawn as it is.
     */
    public static void drawJustifiedLine(Canvas canvas, Paint paint, String line, float left, float baseline, float width) {
        String[] words = line.trim().split(" +");
        if (words.length < 2) {
            canvas.drawText(line, left, baseline, paint);
            return;
        }
        float wordsWidth = 0;
        for (String word : words) {
            wordsWidth += paint.measureText(word);
        }
        float gap = (width - wordsWidth) / (words.length - 1);
        float x = left;
        for (String word : words) {
            canvas.drawText(word, x, baseline, paint);
            x += paint.measureText(word) + gap;
        }
    }
}
