/*
 * Binds CourseQuestionsActivity's toolbar from the activity window and clears it in unbind();
 * nothing here handles clicks.
 */
package com.norvatec.college.ui.courses.questions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.Toolbar;

/**
 * Binds CourseQuestionsActivity's toolbar.
 */
public class CourseQuestionsActivity_ViewBinding implements Unbinder {
  private CourseQuestionsActivity target;

  @UiThread
  public CourseQuestionsActivity_ViewBinding(CourseQuestionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseQuestionsActivity_ViewBinding(CourseQuestionsActivity target, View source) {
    this.target = target;

    // Throws if the layout has no toolbar id or if that view is not the app's Toolbar class.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseQuestionsActivity target = this.target;
    // A second unbind() throws, because target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
