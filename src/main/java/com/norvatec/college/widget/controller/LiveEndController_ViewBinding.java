/*
 * Runs once on the UI thread. The constructor looks up each required id under source, checks each
 * view's type and stores it in the matching field of target. For six of these views it also keeps
 * the view here and sets a debouncing listener that calls target.onViewClicked with the clicked
 * view. That one handler serves all six buttons, so it has to tell them apart by the view's id.
 * unbind() undoes the constructor and is valid only once.
 */
package com.norvatec.college.widget.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.SeekBar;
import com.norvatec.college.widget.SuTextView;

/**
 * Binds LiveEndController's fields and its six click handlers to ids in its inflated layout.
 * unbind() reverses it.
 */
public class LiveEndController_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); that null is how a second call is detected.
   */
  private LiveEndController target;

  /**
   * This field and the five like it below are kept only so unbind() can remove the click
   * listeners; the target's own fields are cleared separately.
   */
  private View playBtnView;

  private View pptLeftBtnView;

  private View pptRightBtnView;

  private View fullScreenBtnView;

  private View replayBtnView;

  private View questionStartBtnView;

  @UiThread
  public LiveEndController_ViewBinding(LiveEndController target) {
    // The controller is both the target and the view searched, matching the inflate-into-this
    // in init.
    this(target, target);
  }

  /**
   * Every lookup below is required, so the layout under source must carry all of these ids, and
   * the first one missing or of the wrong type ends the constructor with an exception.
   */
  @UiThread
  public LiveEndController_ViewBinding(final LiveEndController target, View source) {
    this.target = target;

    // Reused for each clickable view; each value is copied into its matching View field before the
    // variable is overwritten.
    View view;
    // Combines the lookup and the type check in one call; a view of another type throws, and the
    // message names this field.
    target.mProgressTimeTextView = Utils.findRequiredViewAsType(source, R.id.progress_time_text_view, "field 'mProgressTimeTextView'", TextView.class);
    target.mVoiceSeekBar = Utils.findRequiredViewAsType(source, R.id.voice_seekBar, "field 'mVoiceSeekBar'", SeekBar.class);
    target.mAllTimeTextView = Utils.findRequiredViewAsType(source, R.id.all_time_text_view, "field 'mAllTimeTextView'", TextView.class);
    // findRequiredView throws if the id is absent. The description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.ppt_left_btn, "field 'mPptLeftBtn' and method 'onViewClicked'");
    // Lookup and cast are split so the same found view can be stored on target and also given a
    // listener.
    target.mPptLeftBtn = Utils.castView(view, R.id.ppt_left_btn, "field 'mPptLeftBtn'", TextView.class);
    pptLeftBtnView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, which is what lets the shared handler branch on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn' and method 'onViewClicked'");
    target.mPlayBtn = Utils.castView(view, R.id.play_btn, "field 'mPlayBtn'", SuTextView.class);
    playBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ppt_right_btn, "field 'mPptRightBtn' and method 'onViewClicked'");
    target.mPptRightBtn = Utils.castView(view, R.id.ppt_right_btn, "field 'mPptRightBtn'", TextView.class);
    pptRightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.full_screen_btn, "field 'mFullScreenBtn' and method 'onViewClicked'");
    target.mFullScreenBtn = Utils.castView(view, R.id.full_screen_btn, "field 'mFullScreenBtn'", ImageView.class);
    fullScreenBtnView = view;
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
    questionStartBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a plain View with no cast, so any view type under this id fits.
    target.mFinishView = Utils.findRequiredView(source, R.id.finish_layout, "field 'mFinishView'");
    target.mLivedLayout = Utils.findRequiredViewAsType(source, R.id.lived_layout, "field 'mLivedLayout'", ConstraintLayout.class);
    // No field is bound here; the view is found only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.replay_btn, "method 'onViewClicked'");
    // The only reference kept to the replay button, since no target field holds it; unbind() needs
    // it to clear the listener.
    replayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Held in a local so the target's fields can still be cleared after this.target is nulled.
    LiveEndController target = this.target;
    // A second unbind() throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so any later unbind() call is rejected by the check above.
    this.target = null;

    // After this, the controller no longer holds the views. Any later use of these fields on
    // target fails with a NullPointerException.
    target.mProgressTimeTextView = null;
    target.mVoiceSeekBar = null;
    target.mAllTimeTextView = null;
    target.mPptLeftBtn = null;
    target.mPlayBtn = null;
    target.mPptRightBtn = null;
    target.mLoadingView = null;
    target.mFullScreenBtn = null;
    target.mBottomView = null;
    target.mRootView = null;
    target.mQuestionStartBtn = null;
    target.mFinishView = null;
    target.mLivedLayout = null;

    // Clearing the listeners drops the anonymous classes' hold on target.
    pptLeftBtnView.setOnClickListener(null);
    // The listener is removed first, then this class drops its own reference to the view.
    pptLeftBtnView = null;
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    pptRightBtnView.setOnClickListener(null);
    pptRightBtnView = null;
    fullScreenBtnView.setOnClickListener(null);
    fullScreenBtnView = null;
    questionStartBtnView.setOnClickListener(null);
    questionStartBtnView = null;
    replayBtnView.setOnClickListener(null);
    replayBtnView = null;
  }
}
