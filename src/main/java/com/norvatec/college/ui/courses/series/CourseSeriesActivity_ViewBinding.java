/*
 * Connects a CourseSeriesActivity to its layout's views. The constructor looks up each required
 * view by id under a root view and stores it in the activity's field. It also wires five clickable
 * views to the activity's onClick or onTabClick through ButterKnife debouncing listeners. unbind
 * reverses this by nulling the activity's fields and detaching those listeners, and it may run
 * only once per binding.
 */
package com.norvatec.college.ui.courses.series;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.ObservableScrollView;
import com.norvatec.college.widget.SuTextView;
import com.norvatec.college.widget.Toolbar;

public class CourseSeriesActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private CourseSeriesActivity target;

  /**
   * Held only so unbind can remove their click listeners; three of these views are bound for
   * clicks alone and have no field in the activity.
   */
  private View buyBtnView;
  private View tabCourseListView;
  private View tabCourseDetailView;
  private View topTabCourseDetailView;
  private View topTabCourseListView;

  @UiThread
  public CourseSeriesActivity_ViewBinding(CourseSeriesActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window;
    // the content view must already be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseSeriesActivity_ViewBinding(final CourseSeriesActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an IllegalStateException naming the quoted field when the id is
    // absent or the view has another class, so a layout change that drops or retypes a view fails
    // here at bind time.
    target.mToolbarTitleTextView = Utils.findRequiredViewAsType(source, R.id.toolbar_title_text_view, "field 'mToolbarTitleTextView'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCourseVideoLayout = Utils.findRequiredView(source, R.id.course_video_fragment, "field 'mCourseVideoLayout'");
    view = Utils.findRequiredView(source, R.id.buy_btn, "field 'mBuyBtn' and method 'onClick'");
    target.mBuyBtn = Utils.castView(view, R.id.buy_btn, "field 'mBuyBtn'", SuTextView.class);
    buyBtnView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap on the buy button reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mCourseInfoLayout = Utils.findRequiredView(source, R.id.course_info_layout, "field 'mCourseInfoLayout'");
    target.mTagNameTextView = Utils.findRequiredViewAsType(source, R.id.tag_name_text_view, "field 'mTagNameTextView'", SuTextView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitleTextView'", TextView.class);
    target.mCourseTimeTextView = Utils.findRequiredViewAsType(source, R.id.course_time_text_view, "field 'mCourseTimeTextView'", TextView.class);
    target.mPriceTextView = Utils.findRequiredViewAsType(source, R.id.price_text_view, "field 'mPriceTextView'", TextView.class);
    target.mOldPriceTextView = Utils.findRequiredViewAsType(source, R.id.old_price_text_view, "field 'mOldPriceTextView'", TextView.class);
    target.mPayCountTextView = Utils.findRequiredViewAsType(source, R.id.pay_count_text_view, "field 'mPayCountTextView'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ObservableScrollView.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", ConstraintLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tab_course_list, "field 'mTabCourseList' and method 'onTabClick'");
    target.mTabCourseList = Utils.castView(view, R.id.tab_course_list, "field 'mTabCourseList'", RadioButton.class);
    tabCourseListView = view;
    // All four tab views share onTabClick, which receives the clicked view and so must tell the
    // tabs apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTabClick(clickedView);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", RadioGroup.class);
    target.mTabIndicator = Utils.findRequiredView(source, R.id.tab_indicator, "field 'mTabIndicator'");
    target.mTopTabLayout = Utils.findRequiredViewAsType(source, R.id.top_tab_layout, "field 'mTopTabLayout'", RadioGroup.class);
    target.mTopTabIndicator = Utils.findRequiredView(source, R.id.top_tab_indicator, "field 'mTopTabIndicator'");
    target.mTopTabView = Utils.findRequiredView(source, R.id.top_tab_view, "field 'mTopTabView'");
    // Bound for its click only; no activity field holds this view.
    view = Utils.findRequiredView(source, R.id.tab_course_detail, "method 'onTabClick'");
    tabCourseDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTabClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_tab_course_detail, "method 'onTabClick'");
    topTabCourseDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTabClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_tab_course_list, "method 'onTabClick'");
    topTabCourseListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTabClick(clickedView);
      }
    });
  }

  /**
   * Must be called at most once; a second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    CourseSeriesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the activity from keeping references to views after unbind.
    target.mToolbarTitleTextView = null;
    target.mToolbar = null;
    target.mCourseVideoLayout = null;
    target.mBuyBtn = null;
    target.mCourseInfoLayout = null;
    target.mTagNameTextView = null;
    target.mTitleTextView = null;
    target.mCourseTimeTextView = null;
    target.mPriceTextView = null;
    target.mOldPriceTextView = null;
    target.mPayCountTextView = null;
    target.mScrollView = null;
    target.mContentLayout = null;
    target.mRootView = null;
    target.mTabCourseList = null;
    target.mTabLayout = null;
    target.mTabIndicator = null;
    target.mTopTabLayout = null;
    target.mTopTabIndicator = null;
    target.mTopTabView = null;

    // Detaching listeners drops the anonymous listener objects, each of which holds the activity,
    // from views that may outlive the binding.
    buyBtnView.setOnClickListener(null);
    buyBtnView = null;
    tabCourseListView.setOnClickListener(null);
    tabCourseListView = null;
    tabCourseDetailView.setOnClickListener(null);
    tabCourseDetailView = null;
    topTabCourseDetailView.setOnClickListener(null);
    topTabCourseDetailView = null;
    topTabCourseListView.setOnClickListener(null);
    topTabCourseListView = null;
  }
}
