/*
 * Drives the controls shown during a live session. start prepares the player on the live URL,
 * seeks to the slide time, optionally starts it and subscribes setState. setState marks the end of
 * the broadcast by showing the finish layout and changing the status text. Each state change or
 * touch-down fades the controls in and queues a five-second auto-hide through one shared Runnable
 * unless forceShowController is set. The only clicks handled are full screen and question start,
 * passed to listeners the host sets.
 */
package com.norvatec.college.widget.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatec.college.R;
import com.norvatec.college.widget.controller.VideoPlayerController.OnFullScreenListener;
import com.norvatec.college.ui.courses.pptplay.OnQuestionStartListener;
import com.norvatec.college.utils.DateUtils;
import com.norvatec.college.utils.voice.SuMediaPlayer;

public class LivingPlayerController extends BasePlayerController {

  /**
   * Milliseconds the controls stay up after the last show before hideAction fades them out.
   */
  private static final int showTimeoutMs = 5000;

  @BindView(R.id.status_living_tip)
  TextView mStatusLivingTip;
  @BindView(R.id.full_screen_btn)
  ImageView mFullScreenBtn;
  @BindView(R.id.bottom_view)
  RelativeLayout mBottomView;
  @BindView(R.id.root_view)
  ConstraintLayout mRootView;
  @BindView(R.id.question_start_btn)
  TextView mQuestionStartBtn;
  @BindView(R.id.finish_layout)
  View mFinishView;
  private Runnable hideAction;
  private OnFullScreenListener onFullScreenListener;
  private OnQuestionStartListener onQuestionStartListener;
  /**
   * Set once the live session finishes and cleared when playing resumes; while it is true, no
   * auto-hide is queued.
   */
  private boolean forceShowController = false;

  public LivingPlayerController(Context context) {
    super(context);
    init(context, null);
  }

  public LivingPlayerController(Context context,
      @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public LivingPlayerController(Context context,
      @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public LivingPlayerController(Context context,
      @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    inflate(getContext(), R.layout.layout_living_player_controller_view, this);
    ButterKnife.bind(this);

    hideAction = this::hide;
  }

  public void setFullScreen(boolean isFull) {
    if (isFull) {
      mFullScreenBtn.setImageResource(R.drawable.img_course_live_ppt_full_screen_exit);
    } else {
      mFullScreenBtn.setImageResource(R.drawable.img_course_live_ppt_full_screen);
    }
  }

  public void setProgressValue(long value) {
    // Replaces the whole status text with a fixed label plus the elapsed time. start does not
    // register this with the player, so the host must call it.
    mStatusLivingTip.setText(String.format("直播中 %s", DateUtils.millis2MMss(value)));
  }

  /**
   * Only PLAYING and FINISH change anything here; PAUSE and other codes leave the flag as it was,
   * yet show still runs for every code.
   */
  public void setState(Integer state) {
    switch (state) {
      case SuMediaPlayer.STATE_PLAYING:
        forceShowController = false;
        break;
      case SuMediaPlayer.STATE_FINISH:
        forceShowController = true;
        mFinishView.setVisibility(VISIBLE);
        // Clears the live-indicator icon that start placed on the left, so the ended text shows
        // alone.
        mStatusLivingTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mStatusLivingTip.setText("直播已结束");
        break;
      default:
        break;
    }
    show();
  }

  @OnClick({R.id.full_screen_btn, R.id.question_start_btn})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.full_screen_btn:
        int orientation = getResources().getConfiguration().orientation;

        // Passes true when currently portrait, asking the listener to go full screen, and false in
        // landscape, asking it to leave.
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
    // Not consuming the down event lets it pass to the parent, so this view receives no later
    // events of that gesture.
    return false;
  }

  /**
   * 显示视图
   */
  public void show() {
    if (mRootView.getVisibility() != View.VISIBLE) {
      showWithAnimation(mRootView);
    }
    hideAfterTimeout();
  }

  private void hideAfterTimeout() {
    // Cancel before posting so at most one hide is pending.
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
      removeCallbacks(hideAction);
    }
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
   * Resets the status text, icon and finish layout before preparing, so a controller reused after
   * a FINISH state looks live again. setState is hooked before prepare, so any state change the
   * player reports from prepare onward reaches it.
   */
  public void start(SuMediaPlayer player, String liveUrl, long pptTime,
      boolean playing) {
    mFullScreenBtn.setVisibility(View.VISIBLE);
    mStatusLivingTip.setVisibility(VISIBLE);
    mStatusLivingTip.setText("正在直播...");
    mFinishView.setVisibility(GONE);
    mStatusLivingTip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ppt_live_class_in,
        0, 0, 0);
    player.setOnStateListener(this::setState);
    player.prepare(liveUrl);
    player.seekTo(pptTime);
    if (playing) {
      player.start();
    }
  }
}
