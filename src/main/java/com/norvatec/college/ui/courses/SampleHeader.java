package com.norvatec.college.ui.courses;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Header view handed to PullRefreshLayout.setHeader by the course lists and the user centre: a
 * centred "下拉刷新" label.
 */
public class SampleHeader extends TextView {

    public SampleHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("下拉刷新");
    }
}
