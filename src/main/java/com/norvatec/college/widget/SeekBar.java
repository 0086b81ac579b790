/*
 * A seek bar that maps a fixed 0–100 internal progress onto a caller-set long range and floats a
 * label above the thumb while the user touches it. The bar listens to its own change events.
 * Touching or dragging asks the OnSeekChangeListener for label text and moves the popup to the
 * thumb's x position. Releasing hides the popup and reports the scaled value through onSeekTo.
 * Between touch start and release, setProgressValue is ignored, so outside updates cannot move the
 * thumb under the user's finger.
 */
package com.norvatec.college.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.utils.DeviceUtils;

/**
 * 自定义SeekBar
 */
public class SeekBar extends AppCompatSeekBar implements android.widget.SeekBar.OnSeekBarChangeListener {

    /**
     * Internal resolution: progress always runs 0..100 and is scaled against maxTime in both
     * directions.
     */
    private final static int MAX_CODE = 100;

    private SeekBarDirect mSeekBarDirect;
    private Drawable mThumb;

    private long maxTime;

    public SeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 布局初始化方法
     */
    private void init(Context context, AttributeSet attrs) {
        mSeekBarDirect = new SeekBarDirect(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SeekBar);
        mThumb = ta.getDrawable(R.styleable.SeekBar_sb_thumb);
        // sb_enable defaults to false, so a bar without it in XML starts disabled with an
        // invisible thumb.
        boolean enable = ta.getBoolean(R.styleable.SeekBar_sb_enable, false);
        if (mThumb != null) {
            super.setThumb(mThumb);
        }
        setMax(MAX_CODE);
        setEnabled(enable);
        // The bar is its own listener; replacing it through setOnSeekBarChangeListener would stop
        // the popup and onSeekTo callbacks.
        setOnSeekBarChangeListener(this);
        ta.recycle();
    }

    /**
     * 滑块滑动中
     *
     * @param fromUser true : 用户拖动  false : 程序设置的值
     */
    @Override
    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags move the popup; progress set from code does not show it.
        if (fromUser) {
            String text = null;
            if (onSeekChangeListener != null) {
                text = onSeekChangeListener.getText(this, ((SeekBar) seekBar).getProgressValue());
            }

            int left = getProgressPosition(this);
            mSeekBarDirect.show(this, left, text);
        }
    }

    /**
     * 触摸到滑块
     */
    @Override
    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
        // Set before anything else so that setProgressValue calls are blocked for the whole drag.
        isTouch = true;
        String text = null;
        if (onSeekChangeListener != null) {
            text = onSeekChangeListener.getText(this, ((SeekBar) seekBar).getProgressValue());
        }

        int left = getProgressPosition(this);
        mSeekBarDirect.show(this, left, text);
    }

    /**
     * 获取进度条位置
     *
     * @param seekBar seekBar
     * @return position
     */
    private int getProgressPosition(SeekBar seekBar) {
        // Example: width 300, padding 10 on each side, progress 25 of 100: 280 * 0.25 = 70, plus
        // 10 gives x = 80 from the bar's left edge.
        int sWidth = getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        int max = super.getMax();
        int progress = super.getProgress();

        return (int) (sWidth * (progress * 1.0 / max)) + seekBar.getPaddingLeft();
    }

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, and cleared on disable; guards
     * setProgressValue.
     */
    private boolean isTouch = false;

    /**
     * 离开滑块
     */
    @Override
    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
        isTouch = false;
        mSeekBarDirect.dismiss();
        if (onSeekChangeListener != null) {
            onSeekChangeListener.onSeekTo(this, ((SeekBar) seekBar).getProgressValue());
        }
    }

    /**
     * 设置最大值
     *
     * @param value Value
     */
    public synchronized void setMaxValue(long value) {
        maxTime = value;
    }

    /**
     * 获取最大值
     *
     * @return Value
     */
    public synchronized int getMaxValue() {
        return (int) maxTime;
    }

    /**
     * 获取进度值
     *
     * @return Value
     */
    public synchronized long getProgressValue() {
        // Example: progress 25, maxTime 3600 gives 0.25 * 3600 = 900; the value moves in steps of
        // one hundredth of maxTime.
        return (int) (super.getProgress() * 1.0f / MAX_CODE * maxTime);
    }

    /**
     * 设置进度值
     *
     * @param value Value
     */
    public synchronized void setProgressValue(long value) {
        if (!isTouch) {
            // Example: value 900 with maxTime 3600 gives progress 25; setMaxValue must be called
            // first for the scale to mean anything.
            setProgress((int) (value * 1.0f / maxTime * MAX_CODE));
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // Keeps the current thumb so setEnabled can change its alpha.
        mThumb = thumb;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Every enable or disable call also resets progress to 0.
        setProgress(0);

        if (enabled) {
            // mutate keeps alpha changes from reaching other users of the same drawable; alpha 0
            // hides the thumb while disabled.
            if (mThumb != null) mThumb.mutate().setAlpha(255);
        } else {
            if (mThumb != null) mThumb.mutate().setAlpha(0);
            isTouch = false;
            // Hides the popup in case the bar is disabled mid-drag.
            mSeekBarDirect.dismiss();
        }
    }

    /**
     * onSeekTo receives the scaled value on release; getText supplies the popup label for the
     * scaled value and may return null or empty to keep the previous label.
     */
    public interface OnSeekChangeListener {
        void onSeekTo(SeekBar seekBar, long progressValue);

        String getText(SeekBar seekBar, long progressValue);
    }

    private OnSeekChangeListener onSeekChangeListener;

    public void setOnSeekChangeListener(OnSeekChangeListener onSeekChangeListener) {
        this.onSeekChangeListener = onSeekChangeListener;
    }

    /**
     * Label popup anchored to the bar; it is neither focusable nor touchable, so touches keep
     * going to the seek bar.
     */
    private static class SeekBarDirect extends PopupWindow {

        private View rootView;
        private TextView timeTextView;
        private Context mContext;

        public SeekBarDirect(Context context) {
            super(context);
            this.mContext = context;
            initView(context);
        }

        /**
         * Seek Bar Direct Initial
         *
         * @param context Context
         */
        private void initView(Context context) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_seekbar_direct, null);
            timeTextView = (TextView) rootView.findViewById(R.id.time_text_view);

            setContentView(rootView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            setBackgroundDrawable(new BitmapDrawable());

            setFocusable(false);
            setTouchable(false);
        }

        void setDirectTextColor(int color) {
            timeTextView.setTextColor(color);
        }

        public void show(View parent, int x, String text) {
            // Null or empty text keeps the label from the previous show.
            if (!TextUtils.isEmpty(text)) {
                timeTextView.setText(text);
            }

            if (isShowing()) {
                // Offsets are relative to the bar's bottom-left corner: x is shifted left by half
                // the label width to centre it on the thumb, and y is shifted up by the label
                // height plus 20dp to place it above the bar.
                update(parent, x - rootView.getWidth() / 2,
                        -rootView.getHeight() - DeviceUtils.dip2px(mContext, 20), -1, -1);
            } else {
                // Before the first show the label has no size yet, so it is measured unconstrained
                // to get the width and height used for centring.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                rootView.measure(w, h);

                showAsDropDown(parent, x - rootView.getMeasuredWidth() / 2,
                        -rootView.getMeasuredHeight() - DeviceUtils.dip2px(mContext, 20));
            }
        }
    }

}
