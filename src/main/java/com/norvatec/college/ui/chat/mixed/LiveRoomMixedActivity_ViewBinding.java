/*
 * Finds the mixed live room's toolbar views in the activity's window, stores four of them in the
 * activity's fields and sends clicks on four views to the activity's single onClick. Each clicked
 * view is also kept in a field of its own. The constructor needs the activity's layout to be in
 * place, since every lookup is required and fails on a missing id. unbind() reverses both kinds of
 * binding and may run only once.
 */
package com.norvatec.college.ui.chat.mixed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.SuTextView;

/**
 * Binds the mixed room's toolbar views to its fields and the four toolbar clicks to onClick;
 * unbind() undoes every binding made here.
 */
public class LiveRoomMixedActivity_ViewBinding implements Unbinder {
  private LiveRoomMixedActivity target;

  /**
   * Each view field keeps a view that was given a click listener, so unbind can remove that
   * listener; it is null after unbind.
   */
  private View view2131231188;

  private View view2131230894;

  private View view2131231185;

  private View view2131231187;

  @UiThread
  public LiveRoomMixedActivity_ViewBinding(LiveRoomMixedActivity target) {
    // Views are searched from the window's decor view, so the ids may sit anywhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveRoomMixedActivity_ViewBinding(final LiveRoomMixedActivity target, View source) {
    // Kept so unbind can null the activity's fields; a null target marks the bindings as already
    // cleared.
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", RelativeLayout.class);
    // One lookup serves both the field and the click handler. findRequiredView throws if the id is
    // absent.
    view = Utils.findRequiredView(source, R.id.toolbar_title_text_view, "field 'mToolbarTitleTextView' and method 'onClick'");
    target.mToolbarTitleTextView = Utils.castView(view, R.id.toolbar_title_text_view, "field 'mToolbarTitleTextView'", TextView.class);
    view2131231188 = view;
    // All four listeners call the same onClick with the clicked view, so the activity has to tell
    // them apart from the view it receives.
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
    // No field is bound for these two; the views are found only to attach the click handler.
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
    LiveRoomMixedActivity target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mToolbarTitleTextView = null;
    target.mToolbarLiveStatusTextView = null;
    target.mGetTheCourseBtn = null;

    // Each listener is removed before its view reference is dropped, so the view no longer holds a
    // handler that captures the activity.
    view2131231188.setOnClickListener(null);
    view2131231188 = null;
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
    view2131231185.setOnClickListener(null);
    view2131231185 = null;
    view2131231187.setOnClickListener(null);
    view2131231187 = null;
  }
}
