/*
 * Stores a main screen's two tab labels in fields and sends taps on two separate tab buttons to
 * one handler, target.onClick, which tells them apart by the View it receives. The binding keeps
 * references to the buttons so unbind can remove their listeners as well as clear the label
 * fields.
 */
package com.norvatec.college.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;

/**
 * Binds MainActivity's two tab labels; both tab buttons send their clicks to target.onClick.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Held only so unbind can detach the click listeners; the buttons have no field on the activity.
   */
  private View tabAllCoursesBtnView;
  private View tabMyCoursesBtnView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mTabAllCoursesView = Utils.findRequiredViewAsType(source, R.id.tab_all_courses_view, "field 'mTabAllCoursesView'", TextView.class);
    target.mTabMyCoursesView = Utils.findRequiredViewAsType(source, R.id.tab_my_courses_view, "field 'mTabMyCoursesView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tab_all_courses_btn, "method 'onClick'");
    tabAllCoursesBtnView = view;
    // DebouncingOnClickListener drops a tap that arrives before an earlier debounced click has
    // been re-enabled on the next frame, so a quick double tap on either button reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_my_courses_btn, "method 'onClick'");
    tabMyCoursesBtnView = view;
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
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabAllCoursesView = null;
    target.mTabMyCoursesView = null;

    tabAllCoursesBtnView.setOnClickListener(null);
    tabAllCoursesBtnView = null;
    tabMyCoursesBtnView.setOnClickListener(null);
    tabMyCoursesBtnView = null;
  }
}
