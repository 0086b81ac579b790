/*
 * Plays a single video whose URL comes in the launch intent. onCreate wires a SuMediaPlayer to the
 * ExoPlayer view and to a custom controller, then prepares and starts playback. The controller's
 * full-screen toggle switches orientation, and the activity finishes when playback reports finish
 * or the exit button is used. Lifecycle callbacks pause and resume playback only if it was
 * running, and onDestroy releases the player.
 */
package com.norvatec.college.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.norvatec.college.R;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.utils.voice.SuMediaPlayer;
import com.norvatec.college.widget.controller.VideoPlayerController;

public class VideoPlayActivity extends BaseActivity {

  private static final String KEY_URL = "URL";

  @BindView(R.id.player_view)
  SimpleExoPlayerView mPlayerView;
  @BindView(R.id.player_controller)
  VideoPlayerController mPlayerController;

  private boolean needContinue = false;
  private SuMediaPlayer mMediaPlayer;

  public static void start(Context context,String url) {
    Intent starter = new Intent(context, VideoPlayActivity.class);
    starter.putExtra(KEY_URL,url);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_videoplay);
    ButterKnife.bind(this);
    mMediaPlayer = new SuMediaPlayer(this){
      @Override
      public void onFinish() {
        super.onFinish();
        VideoPlayActivity.this.finish();
      }
    };
    mPlayerView.setPlayer(mMediaPlayer.getExoPlayer());
    // The view's built-in controls are turned off so that only VideoPlayerController drives
    // playback.
    mPlayerView.setUseController(false);

    mPlayerController.setPlayer(mMediaPlayer);
    mPlayerController.showExitBtn(true);
    mPlayerController.setOnExitListener(this::finish);
    mPlayerController.setOnFullScreenListener(toFull -> setRequestedOrientation(toFull ?
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
    String url = getIntent().getStringExtra(KEY_URL);
    mMediaPlayer.prepare(url);
    mMediaPlayer.start();
  }

  @Override
  public void onBackPressed() {
    // In landscape, back first returns to portrait; a second press in portrait closes the
    // activity.
    if (getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_LANDSCAPE) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (needContinue) {
      mMediaPlayer.resume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Remembering whether the video was playing keeps onResume from starting one the user had
    // paused.
    needContinue = mMediaPlayer.isPlaying();
    if(needContinue){
      mMediaPlayer.pause();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mMediaPlayer.release();
  }
}
