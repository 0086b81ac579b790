/*
 * Wires a fragment's inflated layout to three fields: the list, the text shown when there is no
 * data, and the pull-to-refresh container. unbind sets all three back to null so the fragment
 * holds no views once its layout is gone.
 */
package com.norvatec.college.ui.courses.serieslist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.PullRefreshLayout;

/**
 * Binds CourseSeriesListFragment's list, empty view and refresh layout.
 */
public class CourseSeriesListFragment_ViewBinding implements Unbinder {
  private CourseSeriesListFragment target;

  @UiThread
  public CourseSeriesListFragment_ViewBinding(CourseSeriesListFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if source lacks the id or the view
    // has a different type, so a mismatched layout shows up at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoDataView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'mNoDataView'", TextView.class);
    target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mPullRefreshLayout'", PullRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSeriesListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mNoDataView = null;
    target.mPullRefreshLayout = null;
  }
}
