package com.norvatec.college.ui.preview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片预览 pager: the ViewPager of the preview dialog, one ImagePreviewFragment per page.
 */
public class ImagePreviewViewPager extends ViewPager {

    public ImagePreviewViewPager(Context context) {
        super(context);
    }

    public ImagePreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
