package com.norvatec.college.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh container on top of SwipeRefreshLayout. The refresh listener runs on a pull and
 * on callRefresh; onFinishFreshAndLoad stops the indicator.
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    /**
     * Which edges respond to a pull.
     */
    public enum Give {
        TOP, BOTH
    }

    private Give mGive = Give.BOTH;
    private View mHeader;
    private OnRefreshListener mOnRefreshListener;

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept as state: the pull comes only from the top here, so TOP and BOTH both refresh on a
     * downward pull and nothing loads more at the bottom.
     */
    public void setGive(Give give) {
        mGive = give;
    }

    /**
     * Keeps the header view of the pull; the indicator shown is SwipeRefreshLayout's spinner.
     */
    public void setHeader(View header) {
        mHeader = header;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        // Kept here too, since callRefresh has to run it without a pull.
        mOnRefreshListener = listener;
    }

    /**
     * Shows the refresh indicator and runs the refresh listener, as a pull would.
     */
    public void callRefresh() {
        setRefreshing(true);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    public void onFinishFreshAndLoad() {
        setRefreshing(false);
    }
}
