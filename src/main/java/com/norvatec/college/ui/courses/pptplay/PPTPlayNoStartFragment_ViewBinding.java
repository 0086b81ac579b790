/*
 * Fills the six @BindView fields of PPTPlayNoStartFragment. The constructor looks up each id in
 * the inflated root view and casts it to the field's type, and unbind sets those fields back to
 * null. The fragment creates this binding through ButterKnife.bind in onCreateView and calls
 * unbind in onDestroyView.
 */
package com.norvatec.college.ui.courses.pptplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.norvatec.college.R;

public class PPTPlayNoStartFragment_ViewBinding implements Unbinder {
  private PPTPlayNoStartFragment target;

  @UiThread
  public PPTPlayNoStartFragment_ViewBinding(PPTPlayNoStartFragment target, View source) {
    // The target is kept so that unbind knows which fields to clear.
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted field name appears in that error.
    target.mPPTPlayerLayout = Utils.findRequiredViewAsType(source, R.id.ppt_player_layout, "field 'mPPTPlayerLayout'", ConstraintLayout.class);
    target.mPPTViewPager = Utils.findRequiredViewAsType(source, R.id.ppt_player_pager, "field 'mPPTViewPager'", ViewPager.class);
    target.mCourseStartTimeTv = Utils.findRequiredViewAsType(source, R.id.course_start_time_tv, "field 'mCourseStartTimeTv'", TextView.class);
    target.mCourseNoStartAndNoPptView = Utils.findRequiredViewAsType(source, R.id.course_no_start_and_no_ppt_view, "field 'mCourseNoStartAndNoPptView'", ConstraintLayout.class);
    target.mVideoPlayerView = Utils.findRequiredViewAsType(source, R.id.video_player_view, "field 'mVideoPlayerView'", SimpleExoPlayerView.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_player_layout, "field 'mVideoLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PPTPlayNoStartFragment target = this.target;
    // A second call throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPPTPlayerLayout = null;
    target.mPPTViewPager = null;
    target.mCourseStartTimeTv = null;
    target.mCourseNoStartAndNoPptView = null;
    target.mVideoPlayerView = null;
    target.mVideoLayout = null;
  }
}
