/*
 * Connects CourseDetailActivity to its layout: seven view fields are filled from the window, and
 * the buy and start buttons each get a debounced listener that calls the activity's onClick with
 * the tapped view. Fields are set in constructor order, so a missing or mistyped id throws at that
 * step and the fields after it stay unset. unbind() nulls every field, detaches both listeners and
 * throws if called a second time.
 */
package com.norvatec.college.ui.courses.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.ObservableScrollView;
import com.norvatec.college.widget.Toolbar;

/**
 * Binds CourseDetailActivity's views; the buy and start buttons go to onClick.
 */
public class CourseDetailActivity_ViewBinding implements Unbinder {
  private CourseDetailActivity target;

  private View buyBtnView;
  private View startBtnView;

  @UiThread
  public CourseDetailActivity_ViewBinding(CourseDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseDetailActivity_ViewBinding(final CourseDetailActivity target, View source) {
    this.target = target;

    View view;
    // Toolbar here is the app's own widget class, so the layout must use that type at this id or
    // the type check throws.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitleTextView = Utils.findRequiredViewAsType(source, R.id.toolbar_title_text_view, "field 'mToolbarTitleTextView'", TextView.class);
    target.mHeadImageView = Utils.findRequiredViewAsType(source, R.id.head_image_view, "field 'mHeadImageView'", ImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ObservableScrollView.class);
    // The buy button is looked up once and serves as both a field and a click source; castView
    // checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.buy_btn, "field 'mBuyBtn' and method 'onClick'");
    target.mBuyBtn = Utils.castView(view, R.id.buy_btn, "field 'mBuyBtn'", TextView.class);
    buyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'mStartBtn' and method 'onClick'");
    // The start button is bound as a RelativeLayout; its label is the separate mStartBtnTextView
    // bound at the end.
    target.mStartBtn = Utils.castView(view, R.id.start_btn, "field 'mStartBtn'", RelativeLayout.class);
    startBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mStartBtnTextView = Utils.findRequiredViewAsType(source, R.id.start_btn_text_view, "field 'mStartBtnTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mToolbarTitleTextView = null;
    target.mHeadImageView = null;
    target.mScrollView = null;
    target.mBuyBtn = null;
    target.mStartBtn = null;
    target.mStartBtnTextView = null;

    // Both listeners are removed as well as the fields, because each anonymous listener holds the
    // activity.
    buyBtnView.setOnClickListener(null);
    buyBtnView = null;
    startBtnView.setOnClickListener(null);
    startBtnView = null;
  }
}
