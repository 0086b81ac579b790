/*
 * Binds the views of a LiveRoomPPTActivity layout to the activity's fields and sends their clicks
 * to its onClick and onTabClick handlers, then reverses all of this on unbind. The constructor
 * finds each required view under the source root and casts it when the field has a specific widget
 * type. Every view that gets a click handler is also stored in one of the private view fields, so
 * that unbind can remove its listener later. Call unbind only once after construction, because a
 * second call throws.
 */
package com.norvatec.college.ui.chat.ppt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.SuTextView;

public class LiveRoomPPTActivity_ViewBinding implements Unbinder {
  private LiveRoomPPTActivity target;

  /**
   * Each of these six fields holds a view that has a click listener, and exists only so unbind can
   * detach that listener; views bound only to activity fields are not stored here.
   */
  private View view2131231188;

  private View view2131230894;

  private View view2131231128;

  private View view2131231130;

  private View view2131231185;

  private View view2131231187;

  @UiThread
  public LiveRoomPPTActivity_ViewBinding(LiveRoomPPTActivity target) {
    // Searches under the window's decor view, so the activity's content view must already be set,
    // or the required lookups will not find the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveRoomPPTActivity_ViewBinding(final LiveRoomPPTActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the failure message when the id is missing from the layout,
    // which makes every lookup in this constructor mandatory.
    view = Utils.findRequiredView(source, R.id.toolbar_title_text_view, "field 'mToolbarTitleTextView' and method 'onClick'");
    target.mToolbarTitleTextView = Utils.castView(view, R.id.toolbar_title_text_view, "field 'mToolbarTitleTextView'", TextView.class);
    view2131231188 = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks before the activity's handler
    // is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mToolbarLiveStatusTextView = Utils.findRequiredViewAsType(source, R.id.toolbar_live_status_text_view, "field 'mToolbarLiveStatusTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.get_the_course_btn, "field 'mGetTheCourseBtn' and method 'onClick'");
    target.mGetTheCourseBtn = Utils.castView(view, R.id.get_the_course_btn, "field 'mGetTheCourseBtn'", SuTextView.class);
    view2131230894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", RelativeLayout.class);
    // The tab indicator is kept as a plain View, so no cast is applied.
    target.mTabIndicator = Utils.findRequiredView(source, R.id.tab_indicator, "field 'mTabIndicator'");
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tab_course_detail, "field 'mTabCourseDetail' and method 'onTabClick'");
    target.mTabCourseDetail = Utils.castView(view, R.id.tab_course_detail, "field 'mTabCourseDetail'", RadioButton.class);
    view2131231128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_course_live, "field 'mTabCourseLive' and method 'onTabClick'");
    target.mTabCourseLive = Utils.castView(view, R.id.tab_course_live, "field 'mTabCourseLive'", RadioButton.class);
    view2131231130 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    target.mMainFragmentView = Utils.findRequiredView(source, R.id.main_fragment, "field 'mMainFragmentView'");
    target.mPPTFragmentView = Utils.findRequiredView(source, R.id.ppt_fragment, "field 'mPPTFragmentView'");
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    // The nav and share views have no activity field; they are bound only for their click
    // listeners, so the private fields here are their only references.
    view = Utils.findRequiredView(source, R.id.toolbar_nav, "method 'onClick'");
    view2131231185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_share_btn, "method 'onClick'");
    view2131231187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRoomPPTActivity target = this.target;
    // The target is cleared before anything else, so a repeated unbind fails at this check instead
    // of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the activity's view fields to null drops its references to the layout.
    target.mToolbarTitleTextView = null;
    target.mToolbarLiveStatusTextView = null;
    target.mGetTheCourseBtn = null;
    target.mToolbar = null;
    target.mTabIndicator = null;
    target.mTabLayout = null;
    target.mTabCourseDetail = null;
    target.mTabCourseLive = null;
    target.mMainFragmentView = null;
    target.mPPTFragmentView = null;
    target.mRootView = null;

    // Each listener is an anonymous class that captures the activity, so clearing it stops the
    // views from keeping the activity reachable.
    view2131231188.setOnClickListener(null);
    view2131231188 = null;
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
    view2131231128.setOnClickListener(null);
    view2131231128 = null;
    view2131231130.setOnClickListener(null);
    view2131231130 = null;
    view2131231185.setOnClickListener(null);
    view2131231185 = null;
    view2131231187.setOnClickListener(null);
    view2131231187 = null;
  }
}
