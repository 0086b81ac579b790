/*
 * Fills an activity's toolbar, list and refresh-layout fields from its layout and clears them on
 * unbind. The one-argument constructor searches the window's decor view, so the content view must
 * already be set.
 */
package com.norvatec.college.ui.courses.theweek;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.PullRefreshLayout;
import com.norvatec.college.widget.Toolbar;

/**
 * Binds TheWeekCourseActivity's toolbar, list and refresh layout.
 */
public class TheWeekCourseActivity_ViewBinding implements Unbinder {
  private TheWeekCourseActivity target;

  @UiThread
  public TheWeekCourseActivity_ViewBinding(TheWeekCourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TheWeekCourseActivity_ViewBinding(TheWeekCourseActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mPullRefreshLayout'", PullRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind copies target to a local and nulls the field first, so it can run only once: a repeat
    // call reaches the null check and throws.
    TheWeekCourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the activity's fields are cleared; the views themselves are left as they are.
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mPullRefreshLayout = null;
  }
}
