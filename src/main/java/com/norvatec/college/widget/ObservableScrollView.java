/*
 * ScrollView that passes each scroll change on to one listener. Setting a listener replaces the
 * previous one, and setting null stops the reports.
 */
package com.norvatec.college.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change to a listener.
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Null until setScrollViewListener is called.
     */
    private ScrollChangeListener mScrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollChangeListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // ScrollView's own handling runs first, and the listener hears of the change only after
        // that.
        super.onScrollChanged(x, y, oldx, oldy);
        // Scrolls that happen before a listener is set are dropped, not queued.
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollChangeListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
