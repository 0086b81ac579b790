/*
 * Shortens a TextView's text so that its last shown line ends with a clickable moreText, but only
 * when the text runs past the minimum line count. On each draw, onDraw checks whether the text has
 * changed since the last cut. If it has, the outer calculate uses the current layout to find the
 * last visible line, and the inner calculate drops chars from that line until the line plus
 * moreText fits the padded width. The result is set as a SpannableString with a ClickableSpan over
 * moreText, which reports clicks through OnSpanClickListener. Nothing is cut until
 * setAppendMoreEnable(true) is called.
 */
package com.norvatec.college.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带更多以及显示最小行数的TextView
 */

public class MoreTextView extends AppCompatTextView {
    /**
     * Overriding updateDrawState without calling super only sets the colour, so the span is drawn
     * without the default link underline.
     */
    private ClickableSpan clickSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (null != onSpanClickListener) {
                onSpanClickListener.onSpanClick(MoreTextView.this);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xFF9BA9B4);
        }
    };
    private String moreText;
    private int minLine;
    private Paint testPaint;
    private Rect testRect;
    private OnSpanClickListener onSpanClickListener;
    private boolean appendMoreEnable;
    private String lastText;

    public MoreTextView(Context context) {
        super(context);
        init();
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        moreText = "";
        testPaint = new Paint();
        testRect = new Rect();
    }

    /**
     * Text at or below this line count is left uncut; the default is 0.
     */
    public void setShowLine(int line) {
        minLine = line;
    }

    /**
     * 是否可以追加更多
     */
    public boolean isAppendMoreEnable() {
        return appendMoreEnable;
    }

    public void setAppendMoreEnable(boolean appendMoreEnable) {
        this.appendMoreEnable = appendMoreEnable;
        invalidate();
    }

    /**
     * text追加moreText
     *
     * @param text     文本
     * @param outWidth 控件宽度
     */
    private void calculate(String text, int outWidth) {
        // Reads the layout of the text already set, which is why it is called from onDraw, after
        // layout. For example, with text of 100 chars, 3 max lines and a third line starting at
        // char 80, if the inner calculate keeps 15 chars, the result is the first 95 chars plus
        // moreText, with the span on moreText.
        int lineCount = getLineCount();
        if (lineCount < 1 || lineCount <= minLine) {
            return;
        }
        int maxLine = TextViewCompat.getMaxLines(this);
        // Caps the count at maxLines so that the cut lands on the last line actually shown, not on
        // hidden overflow lines.
        if (lineCount > maxLine) {
            lineCount = maxLine;
        }
        int lastLineTextEnd = getLayout().getLineVisibleEnd(lineCount - 1);
        int lastLineTextStart = getLayout().getLineStart(lineCount - 1);
        String lastLineText = text.substring(lastLineTextStart, lastLineTextEnd);
        int availableCount = lastLineTextStart + calculate(lastLineText, moreText, outWidth);
        SpannableString spannableString = new SpannableString(text.substring(0, availableCount) + moreText);
        spannableString.setSpan(clickSpan, availableCount, availableCount + moreText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText causes another draw. There the text differs from lastText but ends with
        // moreText, so it is recorded without being cut again.
        setText(spannableString);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public String getMoreText() {
        return moreText;
    }

    public void setMoreText(String moreText) {
        this.moreText = moreText;
        // Forgets the last drawn text, so the next draw cuts again for the new moreText.
        lastText = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (appendMoreEnable) {
            String data = getText().toString();
            // Cuts again only when the text or moreText has changed since the last draw.
            if (!data.equals(lastText)) {
                lastText = data;
                if (!data.endsWith(moreText)) {
                    calculate(data, getWidth());
                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * 计算合适的字数,通过测量文字边界的方式
     *
     * @param text           文本
     * @param maxWidthText   追加的文本
     * @param availableWidth 控件宽度
     * @return 可保留的字符数
     */
    private int calculate(String text, String maxWidthText, int availableWidth) {
        // Copies the view's paint so that measurement uses the same text size and typeface as
        // drawing.
        testPaint.set(getPaint());
        String testStr = text + maxWidthText;
        availableWidth = availableWidth - getPaddingLeft() - getPaddingRight();
        testPaint.getTextBounds(testStr, 0, testStr.length(), testRect);
        int origTxtW = testRect.width();
        int start = text.length();
        // An empty last line keeps 0 chars.
        if (start < 1) {
            return start;
        }
        // Drops one char at a time from the end until the last line plus moreText fits inside the
        // padded width, or until no char is left when moreText alone is wider.
        while (origTxtW > availableWidth && start > 0) {
            start--;
            testStr = text.substring(0, start) + maxWidthText;
            testPaint.getTextBounds(testStr, 0, testStr.length(), testRect);
            origTxtW = testRect.width();
        }
        return start;
    }

    public void setOnSpanClickListener(OnSpanClickListener onSpanClickListener) {
        this.onSpanClickListener = onSpanClickListener;
    }

    public interface OnSpanClickListener {
        void onSpanClick(View widget);
    }
}
