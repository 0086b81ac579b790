/*
 * Connects CourseRecordActivity to its layout: fourteen view fields are filled from the window,
 * and seven buttons get debounced listeners that all call onViewClicked with the tapped view. Five
 * of those buttons are also fields; the two PPT arrow buttons are kept only for their listeners.
 * Bindings run in a fixed order, so a missing or mistyped id throws at that step. unbind() nulls
 * every field, removes every listener and fails if called twice.
 */
package com.norvatec.college.ui.courses.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.Toolbar;

/**
 * Binds CourseRecordActivity's views; its seven buttons go to onViewClicked.
 */
public class CourseRecordActivity_ViewBinding implements Unbinder {
  private CourseRecordActivity target;

  /**
   * One reference per click source, held only so unbind() can detach each listener.
   */
  private View startBtnView;
  private View closeRecordBtnView;
  private View startOrPauseBtnView;
  private View retryBtnView;
  private View sendBtnView;
  private View pptLeftBtnView;
  private View pptRightBtnView;

  @UiThread
  public CourseRecordActivity_ViewBinding(CourseRecordActivity target) {
    // The lookup starts at the decor view, so every id below must be inside the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseRecordActivity_ViewBinding(final CourseRecordActivity target, View source) {
    this.target = target;

    View view;
    // Plain fields come from findRequiredViewAsType, which throws if the id is missing or the view
    // is not the given class.
    target.mPreviewRecyclerView = Utils.findRequiredViewAsType(source, R.id.previewImageRecyclerView, "field 'mPreviewRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecordingTip = Utils.findRequiredViewAsType(source, R.id.recording_tip, "field 'mRecordingTip'", TextView.class);
    target.mStreamingAudioTip = Utils.findRequiredViewAsType(source, R.id.streaming_audio_tip, "field 'mStreamingAudioTip'", TextView.class);
    target.mToStreamTip = Utils.findRequiredViewAsType(source, R.id.to_stream_tip, "field 'mToStreamTip'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", RatingBar.class);
    target.mStreamingLayout = Utils.findRequiredViewAsType(source, R.id.streaming_layout, "field 'mStreamingLayout'", RelativeLayout.class);
    // For a button that is also a field, one lookup serves both: castView checks the type and the
    // same view gets the listener.
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'mStartBtn' and method 'onViewClicked'");
    target.mStartBtn = Utils.castView(view, R.id.start_btn, "field 'mStartBtn'", TextView.class);
    startBtnView = view;
    // DebouncingOnClickListener passes one click on and drops others that arrive before it
    // re-enables, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pager is bound between button bindings; the order only decides which missing id throws
    // first.
    target.mPPTViewPager = Utils.findRequiredViewAsType(source, R.id.ppt_view_pager, "field 'mPPTViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.close_record_btn, "field 'mCloseRecordBtn' and method 'onViewClicked'");
    target.mCloseRecordBtn = Utils.castView(view, R.id.close_record_btn, "field 'mCloseRecordBtn'", TextView.class);
    closeRecordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_or_pause_btn, "field 'mStartOrPauseBtn' and method 'onViewClicked'");
    target.mStartOrPauseBtn = Utils.castView(view, R.id.start_or_pause_btn, "field 'mStartOrPauseBtn'", TextView.class);
    startOrPauseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mBottomBtnsLy = Utils.findRequiredViewAsType(source, R.id.bottom_btns_ly, "field 'mBottomBtnsLy'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.retry_btn, "field 'mRetryBtn' and method 'onViewClicked'");
    target.mRetryBtn = Utils.castView(view, R.id.retry_btn, "field 'mRetryBtn'", TextView.class);
    retryBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_btn, "field 'mSendBtn' and method 'onViewClicked'");
    target.mSendBtn = Utils.castView(view, R.id.send_btn, "field 'mSendBtn'", TextView.class);
    sendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The PPT arrow buttons have no fields, so the activity sees them only as the view argument of
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.ppt_left_btn, "method 'onViewClicked'");
    pptLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ppt_right_btn, "method 'onViewClicked'");
    pptRightBtnView = view;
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
    CourseRecordActivity target = this.target;
    // A null target means unbind() has already run; the guard turns that into an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled in the order they were bound; after this the activity must not use them.
    target.mPreviewRecyclerView = null;
    target.mToolbar = null;
    target.mRecordingTip = null;
    target.mStreamingAudioTip = null;
    target.mToStreamTip = null;
    target.mRatingBar = null;
    target.mStreamingLayout = null;
    target.mStartBtn = null;
    target.mPPTViewPager = null;
    target.mCloseRecordBtn = null;
    target.mStartOrPauseBtn = null;
    target.mBottomBtnsLy = null;
    target.mRetryBtn = null;
    target.mSendBtn = null;

    // Every listener is removed because each anonymous listener holds the activity, and a view
    // kept elsewhere would otherwise keep it alive.
    startBtnView.setOnClickListener(null);
    startBtnView = null;
    closeRecordBtnView.setOnClickListener(null);
    closeRecordBtnView = null;
    startOrPauseBtnView.setOnClickListener(null);
    startOrPauseBtnView = null;
    retryBtnView.setOnClickListener(null);
    retryBtnView = null;
    sendBtnView.setOnClickListener(null);
    sendBtnView = null;
    pptLeftBtnView.setOnClickListener(null);
    pptLeftBtnView = null;
    pptRightBtnView.setOnClickListener(null);
    pptRightBtnView = null;
  }
}
