/*
 * Connects a fragment's inflated layout to its list field and later removes that link. The
 * constructor looks up the RecyclerView by id and stores it on the fragment, and unbind clears it
 * and may be called only once.
 */
package com.norvatec.college.ui.courses.series;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatec.college.R;

/**
 * Binds SeriesCoursesFragment's course list.
 */
public class SeriesCoursesFragment_ViewBinding implements Unbinder {
  private SeriesCoursesFragment target;

  @UiThread
  public SeriesCoursesFragment_ViewBinding(SeriesCoursesFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException if source has no recycler_view or that view is not a
    // RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeriesCoursesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
