/*
 * Connects a LivingPlayerController to its inflated views. The constructor looks up each bound id
 * under the source view, stores it in the matching field and attaches debounced click listeners on
 * the full-screen and question buttons that forward to onViewClicked. unbind reverses this once,
 * clearing the fields and detaching both listeners.
 */
package com.norvatec.college.widget.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;

public class LivingPlayerController_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null here marks the bindings as already released.
   */
  private LivingPlayerController target;

  /**
   * Holds the clickable view so unbind can remove its click listener.
   */
  private View view2131230893;

  private View view2131231015;

  @UiThread
  public LivingPlayerController_ViewBinding(LivingPlayerController target) {
    // Uses the controller itself as the search root, since it inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public LivingPlayerController_ViewBinding(final LivingPlayerController target, View source) {
    this.target = target;

    View view;
    target.mStatusLivingTip = Utils.findRequiredViewAsType(source, R.id.status_living_tip, "field 'mStatusLivingTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.full_screen_btn, "field 'mFullScreenBtn' and method 'onViewClicked'");
    target.mFullScreenBtn = Utils.castView(view, R.id.full_screen_btn, "field 'mFullScreenBtn'", ImageView.class);
    view2131230893 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mBottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'mBottomView'", RelativeLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.question_start_btn, "field 'mQuestionStartBtn' and method 'onViewClicked'");
    target.mQuestionStartBtn = Utils.castView(view, R.id.question_start_btn, "field 'mQuestionStartBtn'", TextView.class);
    view2131231015 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mFinishView = Utils.findRequiredView(source, R.id.finish_layout, "field 'mFinishView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LivingPlayerController target = this.target;
    // A second unbind throws here rather than reaching the listener views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusLivingTip = null;
    target.mFullScreenBtn = null;
    target.mBottomView = null;
    target.mRootView = null;
    target.mQuestionStartBtn = null;
    target.mFinishView = null;

    // Detaching the listeners stops clicks from reaching a controller whose view fields are now
    // null.
    view2131230893.setOnClickListener(null);
    view2131230893 = null;
    view2131231015.setOnClickListener(null);
    view2131231015 = null;
  }
}
