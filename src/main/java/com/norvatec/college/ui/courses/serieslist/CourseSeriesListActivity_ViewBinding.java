/*
 * Looks up the activity's toolbar, stores it in the activity's field, and clears that field on
 * unbind. The one-argument constructor searches the whole window's decor view, so it works only
 * after setContentView.
 */
package com.norvatec.college.ui.courses.serieslist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.Toolbar;

/**
 * Binds CourseSeriesListActivity's toolbar.
 */
public class CourseSeriesListActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private CourseSeriesListActivity target;

  @UiThread
  public CourseSeriesListActivity_ViewBinding(CourseSeriesListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseSeriesListActivity_ViewBinding(CourseSeriesListActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSeriesListActivity target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
