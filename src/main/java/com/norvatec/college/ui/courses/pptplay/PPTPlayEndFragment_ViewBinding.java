/*
 * Connects the layout's views to the fragment's @BindView fields and sends clicks on backToPPT to
 * onViewClicked; unbind undoes both. The constructor looks up each id in the source view, and
 * ButterKnife's Utils fails there if a required view is missing or has the wrong type. unbind
 * nulls every bound field and detaches the click listener, and it can succeed only once.
 */
package com.norvatec.college.ui.courses.pptplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.norvatec.college.R;
import com.norvatec.college.widget.controller.LiveEndController;
import com.norvatec.college.widget.controller.VideoPlayerController;

public class PPTPlayEndFragment_ViewBinding implements Unbinder {
    private PPTPlayEndFragment target;
    /**
     * Kept so unbind can remove the click listener from the same view it was set on.
     */
    private View backToPPTView;

    @UiThread
    public PPTPlayEndFragment_ViewBinding(final PPTPlayEndFragment target, View source) {
        this.target = target;

        target.mPPTPlayerLayout = Utils.findRequiredViewAsType(source, R.id.ppt_player_layout, "field 'mPPTPlayerLayout'", ConstraintLayout.class);
        target.mPPTViewPager = Utils.findRequiredViewAsType(source, R.id.ppt_player_pager, "field 'mPPTViewPager'", ViewPager.class);
        // One lookup serves both the field and the click handler; the field gets the view cast to
        // TextView.
        View backToPPTView = Utils.findRequiredView(source, R.id.backToPPT, "field 'mBackToPPT' and method 'onViewClicked'");
        target.mBackToPPT = Utils.castView(backToPPTView, R.id.backToPPT, "field 'mBackToPPT'", TextView.class);
        this.backToPPTView = backToPPTView;
        // ButterKnife's DebouncingOnClickListener drops clicks arriving in quick succession, so a
        // rapid double tap reaches onViewClicked once.
        backToPPTView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mCourseStartTimeTv = Utils.findRequiredViewAsType(source, R.id.course_start_time_tv, "field 'mCourseStartTimeTv'", TextView.class);
        target.mCourseNoStartAndNoPptView = Utils.findRequiredViewAsType(source, R.id.course_no_start_and_no_ppt_view, "field 'mCourseNoStartAndNoPptView'", ConstraintLayout.class);
        target.mPPTPlayerController = Utils.findRequiredViewAsType(source, R.id.ppt_player_controller, "field 'mPPTPlayerController'", LiveEndController.class);
        target.mVideoPlayerView = Utils.findRequiredViewAsType(source, R.id.video_player_view, "field 'mVideoPlayerView'", SimpleExoPlayerView.class);
        target.mVideoPlayerController = Utils.findRequiredViewAsType(source, R.id.video_player_controller, "field 'mVideoPlayerController'", VideoPlayerController.class);
        target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_player_layout, "field 'mVideoLayout'", ConstraintLayout.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        PPTPlayEndFragment target = this.target;
        // Clearing target first makes a second unbind throw. Afterwards the fragment's view fields
        // are null, so they must not be used after onDestroyView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPPTPlayerLayout = null;
        target.mPPTViewPager = null;
        target.mBackToPPT = null;
        target.mCourseStartTimeTv = null;
        target.mCourseNoStartAndNoPptView = null;
        target.mPPTPlayerController = null;
        target.mVideoPlayerView = null;
        target.mVideoPlayerController = null;
        target.mVideoLayout = null;

        // Detaching the listener drops the reference the lambda-like handler holds to the
        // fragment.
        backToPPTView.setOnClickListener(null);
        backToPPTView = null;
    }
}
