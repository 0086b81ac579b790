/*
 * Finds the four views CourseVideoFragment uses inside its root view, assigns them to its fields,
 * and makes the play button call onViewClicked through a debouncing click listener, which unbind
 * undoes. The constructor fails if any required view is missing or of the wrong type, and unbind
 * may run only once.
 */
package com.norvatec.college.ui.courses;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.norvatec.college.R;
import com.norvatec.college.widget.SuTextView;
import com.norvatec.college.widget.controller.VideoPlayerController;

public class CourseVideoFragment_ViewBinding implements Unbinder {
  private CourseVideoFragment target;

  private View playButtonView;

  @UiThread
  public CourseVideoFragment_ViewBinding(CourseVideoFragment target, View source) {
    this.target = target;

    target.mHeadImageView = Utils.findRequiredViewAsType(source, R.id.head_image_view, "field 'mHeadImageView'", ImageView.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'mPlayerView'", SimpleExoPlayerView.class);
    target.mPlayerController = Utils.findRequiredViewAsType(source, R.id.player_controller, "field 'mPlayerController'", VideoPlayerController.class);
    // The play button is looked up once, cast into the field and also kept in playButtonView so
    // unbind can detach its listener.
    View view = Utils.findRequiredView(source, R.id.video_play_btn, "field 'mPlayBtn' and method 'onViewClicked'");
    target.mPlayBtn = Utils.castView(view, R.id.video_play_btn, "field 'mPlayBtn'", SuTextView.class);
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseVideoFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadImageView = null;
    target.mPlayerView = null;
    target.mPlayerController = null;
    target.mPlayBtn = null;

    playButtonView.setOnClickListener(null);
    playButtonView = null;
  }
}
