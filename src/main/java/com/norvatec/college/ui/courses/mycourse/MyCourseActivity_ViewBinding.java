/*
 * Fills MyCourseActivity's toolbar, tab layout and pager fields from its window and clears them
 * again in unbind(). No click handlers are attached; the activity wires the tabs to the pager
 * itself.
 */
package com.norvatec.college.ui.courses.mycourse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.Toolbar;

/**
 * Binds MyCourseActivity's toolbar, tab strip and pager.
 */
public class MyCourseActivity_ViewBinding implements Unbinder {
  private MyCourseActivity target;

  @UiThread
  public MyCourseActivity_ViewBinding(MyCourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCourseActivity_ViewBinding(MyCourseActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must hold
    // all three.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind() call hit the exception on the line above.
    this.target = null;

    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
