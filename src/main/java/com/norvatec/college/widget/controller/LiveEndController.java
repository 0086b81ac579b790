/*
 * Drives the on-screen controls for replaying a finished live session. setPlayer wires the
 * player's loading, state, time and timeline callbacks into this view, and those callbacks update
 * the play button, seek bar, time labels and finish layout. Clicks go back to the player, or to
 * listeners for slide paging, full screen and questions. Every state change and every touch-down
 * calls show, which fades the controls in and re-arms a five-second hide timer on the view's
 * message queue, unless forceShowController keeps them up after a pause or finish. startReview
 * uses the stored player, so setPlayer must be called first.
 */
package com.norvatec.college.widget.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatec.college.R;
import com.norvatec.college.widget.controller.VideoPlayerController.OnFullScreenListener;
import com.norvatec.college.widget.controller.VideoPlayerController.OnPPTChangeListener;
import com.norvatec.college.ui.courses.pptplay.OnQuestionStartListener;
import com.norvatec.college.utils.DateUtils;
import com.norvatec.college.utils.voice.SuMediaPlayer;
import com.norvatec.college.widget.SeekBar;
import com.norvatec.college.widget.SuTextView;

public class LiveEndController extends BasePlayerController {

  /**
   * Delay in milliseconds before the controls fade out after the last show call.
   */
  private static final int showTimeoutMs = 5000;
  @BindView(R.id.progress_time_text_view)
  TextView mProgressTimeTextView;
  @BindView(R.id.voice_seekBar)
  SeekBar mVoiceSeekBar;
  @BindView(R.id.all_time_text_view)
  TextView mAllTimeTextView;
  @BindView(R.id.ppt_left_btn)
  TextView mPptLeftBtn;
  @BindView(R.id.play_btn)
  SuTextView mPlayBtn;
  @BindView(R.id.ppt_right_btn)
  TextView mPptRightBtn;
  @BindView(R.id.loading_view)
  ProgressBar mLoadingView;
  @BindView(R.id.full_screen_btn)
  ImageView mFullScreenBtn;
  @BindView(R.id.bottom_view)
  RelativeLayout mBottomView;
  @BindView(R.id.root_view)
  ConstraintLayout mRootView;
  /**
   * Kept as one Runnable instance so removeCallbacks can cancel the exact callback that
   * postDelayed queued.
   */
  private Runnable hideAction;
  @BindView(R.id.question_start_btn)
  TextView mQuestionStartBtn;
  @BindView(R.id.finish_layout)
  View mFinishView;
  @BindView(R.id.lived_layout)
  ConstraintLayout mLivedLayout;
  private OnPPTChangeListener onPPTChangeListener;
  private OnFullScreenListener onFullScreenListener;
  private OnQuestionStartListener onQuestionStartListener;
  private SuMediaPlayer player;
  /**
   * True while paused or finished; it stops hideAfterTimeout from queuing an auto-hide, so the
   * controls stay on screen.
   */
  private boolean forceShowController = false;

  public LiveEndController(Context context) {
    super(context);
    init(context, null);
  }

  public LiveEndController(Context context,
      @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public LiveEndController(Context context,
      @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public LiveEndController(Context context,
      @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // Inflates the layout into this view itself, so ButterKnife.bind(this) finds every bound view
    // among its children; every method that touches those fields relies on this having run.
    inflate(getContext(), R.layout.layout_liveend_player_controller_view, this);
    ButterKnife.bind(this);

    hideAction = this::hide;
  }

  public void showPPTChangeBtn(boolean show) {

    int visibility = show ? View.VISIBLE : View.GONE;
    mPptLeftBtn.setVisibility(visibility);
    mPptRightBtn.setVisibility(visibility);
  }

  public void setFullScreen(boolean isFull) {
    if (isFull) {
      mFullScreenBtn.setImageResource(R.drawable.img_course_live_ppt_full_screen_exit);
    } else {
      mFullScreenBtn.setImageResource(R.drawable.img_course_live_ppt_full_screen);
    }
  }

  public void setOnSeekChangeListener(SeekBar.OnSeekChangeListener onDragListener) {
    mVoiceSeekBar.setOnSeekChangeListener(onDragListener);
  }

  public void setProgressValue(long value) {
    // Moves the seek bar and the elapsed-time label together from the same millisecond value.
    mVoiceSeekBar.setProgressValue(value);
    mProgressTimeTextView.setText(DateUtils.millis2MMss(value));
  }

  public void setSeekBarEnabled(boolean value) {
    mVoiceSeekBar.setEnabled(value);
  }

  public void setSeekBarMax(long value) {
    mVoiceSeekBar.setMaxValue(value);
    // The slash prefix makes the total read as the second half of the elapsed/total pair shown by
    // the two labels.
    mAllTimeTextView.setText(String.format("/%s", DateUtils.millis2MMss(value)));
  }

  /**
   * Maps player state codes to the play/pause icon and the keep-visible flag; FINISH also resets
   * the progress label and seek bar to zero and shows the finish layout. Any other code changes
   * nothing here but still reaches show, so every state callback brings the controls back and
   * re-arms or cancels the hide timer.
   */
  public void setState(Integer state) {
    switch (state) {
      case SuMediaPlayer.STATE_PLAYING:
        forceShowController = false;
        mPlayBtn.setBackgroundResource(R.drawable.img_course_live_ppt_pause);
        break;
      case SuMediaPlayer.STATE_PAUSE:
        forceShowController = true;
        mPlayBtn.setBackgroundResource(R.drawable.img_course_live_ppt_play);
        break;
      case SuMediaPlayer.STATE_FINISH:
        forceShowController = true;
        mProgressTimeTextView.setText(DateUtils.millis2MMss(0L));
        mVoiceSeekBar.setProgressValue(0L);
        mPlayBtn.setBackgroundResource(R.drawable.img_course_live_ppt_play);
        mFinishView.setVisibility(VISIBLE);
        break;
      default:
        break;
    }
    show();
  }

  @OnClick({R.id.play_btn, R.id.ppt_left_btn, R.id.ppt_right_btn, R.id.full_screen_btn,
      R.id.replay_btn, R.id.question_start_btn})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.play_btn:
      case R.id.replay_btn:
        // Both buttons clear the finish layout first, so replay after the end hides it before
        // playback resumes; with no player set, the click does only this.
        mFinishView.setVisibility(GONE);
        if (player != null) {
          // Toggles on the player's own state rather than on the icon: a click while playing
          // pauses, otherwise it starts.
          if (!player.isPlaying()) {
            player.start();
          } else {
            player.pause();
          }
        }
        break;
      case R.id.ppt_left_btn:
        if (onPPTChangeListener != null) {
          // -1 asks the listener for the previous slide; the right button passes 1 for the next.
          onPPTChangeListener.onDirectChange(-1);
        }
        break;
      case R.id.ppt_right_btn:
        if (onPPTChangeListener != null) {
          onPPTChangeListener.onDirectChange(1);
        }
        break;
      case R.id.full_screen_btn:
        // The listener gets true when the device is currently portrait, meaning go full screen.
        // For example, with the listener from setPlayer, a tap in portrait requests landscape and
        // a tap in landscape requests portrait.
        int orientation = getResources().getConfiguration().orientation;

        if (onFullScreenListener != null) {
          onFullScreenListener
              .onFullScreen(orientation == Configuration.ORIENTATION_PORTRAIT);
        }
        break;
      case R.id.question_start_btn:
        if (onQuestionStartListener != null) {
          onQuestionStartListener.onQuestionStart();
        }
        break;
      default:
        break;
    }

  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      show();
    }

    // Returning false leaves the touch unconsumed, so it reaches the parent and Android sends this
    // view no later events of that gesture; only the down event is used, to show the controls.
    return false;
  }

  /**
   * 显示视图
   */
  public void show() {
    // The guard skips the fade when already visible, so repeated touches don't restart the
    // animation, yet the timer below is still reset.
    if (mRootView.getVisibility() != View.VISIBLE) {
      showWithAnimation(mRootView);
    }
    hideAfterTimeout();
  }

  private void hideAfterTimeout() {
    // Cancel any pending hide first, so each show restarts the five-second count instead of
    // stacking several timers.
    removeCallbacks(hideAction);
    if (!forceShowController) {
      postDelayed(hideAction, showTimeoutMs);
    }
  }

  /**
   * 隐藏视图
   */
  public void hide() {
    if (mRootView.getVisibility() == View.VISIBLE) {
      hiddenWithAnimation(mRootView);
      // Drops a pending hide once hidden; when the timer itself runs hide, nothing is left to
      // remove.
      removeCallbacks(hideAction);
    }
  }

  public void loading(boolean loading) {
    // The spinner and play button swap places; INVISIBLE rather than GONE keeps both slots in the
    // layout so nothing shifts.
    mLoadingView.setVisibility(loading ? VISIBLE : INVISIBLE);
    mPlayBtn.setVisibility(loading ? INVISIBLE : VISIBLE);
  }

  public void setPlayer(SuMediaPlayer player) {
    // Stores the player for clicks and startReview, shows the replay controls, then registers this
    // view's methods as the player's callbacks. It also overwrites any full-screen listener set
    // earlier through setOnFullScreenListener.
    this.player = player;

    mFullScreenBtn.setVisibility(View.VISIBLE);
    showPPTChangeBtn(true);
    setSeekBarEnabled(true);
    mLivedLayout.setVisibility(VISIBLE);
    player.setOnLoadingChangeListener(this::loading);
    player.setOnStateListener(this::setState);
    player.setOnTimeChangeListener(this::setProgressValue);
    player.setOnTimelineChangedListener(this::setSeekBarMax);
    setOnFullScreenListener(toFull -> {
      Context context = getContext();
      // Orientation can only be requested through an Activity, so with any other context the click
      // does nothing.
      if (context instanceof Activity) {
        ((Activity) context).setRequestedOrientation(
            toFull ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    });
    setOnSeekChangeListener(new SeekBar.OnSeekChangeListener() {
      @Override
      public String getText(SeekBar view, long progress) {
        return DateUtils.millis2MMss(progress);
      }

      @Override
      public void onSeekTo(SeekBar view, long progress) {
        // Progress is treated as milliseconds, as getText formats it with millis2MMss; it is
        // narrowed to int before seeking.
        player.seekTo((int) progress);
      }
    });
  }

  public void setOnPPTChangeListener(OnPPTChangeListener onPPTChangeListener) {
    this.onPPTChangeListener = onPPTChangeListener;
  }

  public void setOnFullScreenListener(OnFullScreenListener onFullScreenListener) {
    this.onFullScreenListener = onFullScreenListener;
  }

  public void setOnQuestionStartListener(
      OnQuestionStartListener onQuestionStartListener) {
    this.onQuestionStartListener = onQuestionStartListener;
  }

  public void setQuestionVisibility(int visible) {
    mQuestionStartBtn.setVisibility(visible);
  }

  /**
   * Resets the controls for a new replay, sets the player's maximum time, prepares the URL, jumps
   * to pptTime and starts only when playing is true.
   */
  public void startReview(String reviewUrl, long maxTime, long pptTime,
      boolean playing) {
    mFullScreenBtn.setVisibility(View.VISIBLE);
    showPPTChangeBtn(true);
    setSeekBarEnabled(true);
    mLivedLayout.setVisibility(VISIBLE);
    mQuestionStartBtn.setVisibility(GONE);
    mFinishView.setVisibility(GONE);
    player.setMaxTime(maxTime);
    player.prepare(reviewUrl);
    player.seekTo(pptTime);
    if (playing) {
      player.start();
    }
  }

  /**
   * Same steps as the other overload, without calling setMaxTime on the player.
   */
  public void startReview(String reviewUrl, long pptTime, boolean playing) {
    mFullScreenBtn.setVisibility(View.VISIBLE);
    showPPTChangeBtn(true);
    setSeekBarEnabled(true);
    mLivedLayout.setVisibility(VISIBLE);
    mQuestionStartBtn.setVisibility(GONE);
    mFinishView.setVisibility(GONE);
    player.prepare(reviewUrl);
    player.seekTo(pptTime);
    if (playing) {
      player.start();
    }
  }
}
