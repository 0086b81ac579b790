package com.norvatec.college.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.norvatec.college.R;
import com.norvatec.college.widget.controller.VideoPlayerController;

/**
 * Binds the player view and its controller overlay to VideoPlayActivity's fields; unbind()
 * clears them.
 */
public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    // Views are looked up from the window's decor view, so both ids must be in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {
    this.target = target;

    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'mPlayerView'", SimpleExoPlayerView.class);
    target.mPlayerController = Utils.findRequiredViewAsType(source, R.id.player_controller, "field 'mPlayerController'", VideoPlayerController.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayActivity target = this.target;
    // A second unbind throws. The target reference is dropped first, so the binding holds nothing
    // afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerView = null;
    target.mPlayerController = null;
  }
}
