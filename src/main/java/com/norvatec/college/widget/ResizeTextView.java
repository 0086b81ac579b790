/*
 * Resizes the text whenever it changes so that it fits on one line inside the view's width minus
 * its horizontal padding. Growth is capped at the size the view had when it was constructed.
 * refitText measures the text with a copy of the view's paint and steps the size by one pixel per
 * loop. It caches the last text and width, so a repeat call with the same pair does nothing.
 */
package com.norvatec.college.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 定义 ResizeTextView , 重写 onTextChanged 方法动态修改 textSize 大小
 */
public class ResizeTextView extends AppCompatTextView {
    private Paint testPaint;
    private Rect testRect;

    private String oldText;
    private int oldTextWidth;
    /**
     * Captured once in init from the inflated text size, in pixels, and used as the upper bound
     * when growing.
     */
    private float maxFontSize;
    private float cTextSize;

    public ResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        testPaint = new Paint();
        testRect = new Rect();
        oldText = "";
        oldTextWidth = 0;
        maxFontSize = getTextSize();
    }

    private void refitText(String text, int textWidth) {
        // getWidth is 0 before the first layout, so text set during inflation is left at its
        // current size.
        if (textWidth <= 0) {
            return;
        }
        if (oldText.equals(text) && oldTextWidth == textWidth) {
            return;
        }
        oldText = text;
        oldTextWidth = textWidth;

        // Trial sizes are applied to this copy so the real paint only changes through the final
        // setTextSize.
        testPaint.set(getPaint());
        int availableTextWidth = textWidth - getPaddingLeft() - getPaddingRight();

        testPaint.getTextBounds(text, 0, text.length(), testRect);
        int textWidths = testRect.width();

        cTextSize = getTextSize();
        if (textWidths < availableTextWidth) {
            // Example: 200 px available, text 180 px wide at 14 px, cap 16 px: the size grows to
            // 15, then 16, and stops at the cap even if the text still fits.
            while ((textWidths < availableTextWidth) && cTextSize < maxFontSize) {
                cTextSize += 1;
                testPaint.setTextSize(cTextSize);
                testPaint.getTextBounds(text, 0, text.length(), testRect);
                textWidths = testRect.width();
            }
            // The last step can overshoot the width; the size before it is the largest that fits.
            if (textWidths > availableTextWidth) {
                cTextSize -= 1;
            }
        } else {
            // Shrinks one pixel per pass until the measured bounds are no wider than the available
            // width.
            while (textWidths > availableTextWidth) {
                cTextSize -= 1;
                testPaint.setTextSize(cTextSize);
                testPaint.getTextBounds(text, 0, text.length(), testRect);
                textWidths = testRect.width();
            }
        }
        // Pixel units match getTextSize, so the next refit starts from exactly this size.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, cTextSize);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Refitting is driven only by text changes, using whatever width the view has at that
        // moment.
        refitText(text.toString(), this.getWidth());
    }
}
