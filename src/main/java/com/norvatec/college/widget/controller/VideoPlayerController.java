/*
 * Overlays playback controls on a video: a play/pause button, elapsed and total time labels, a
 * seek bar, a loading spinner, and full-screen and close buttons. setPlayer wires a
 * SuMediaPlayer's loading, state, time and timeline callbacks into loading, setState,
 * setProgressValue and setSeekBarMax, and routes the play button and seek bar back to the player.
 * A touch-down or any state change calls show, which reveals mRootView and restarts a five-second
 * hide timer. That timer is skipped while forceShowController is set by a pause or finish state.
 * Clicks on the full-screen and close buttons are forwarded to listeners set by the host.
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
import com.norvatec.college.utils.DateUtils;
import com.norvatec.college.utils.voice.SuMediaPlayer;
import com.norvatec.college.widget.SeekBar;
import com.norvatec.college.widget.SuTextView;

public class VideoPlayerController extends BasePlayerController {
    /**
     * Delay before the bar auto-hides, 5000 ms. Each show restarts the countdown, so touches at 0
     * s and 3 s hide the bar at 8 s.
     */
    private static final int showTimeoutMs = 5 * 1000;
    @BindView(R.id.full_screen_btn)
    ImageView mFullScreenBtn;
    @BindView(R.id.play_btn)
    SuTextView mPlayBtn;
    @BindView(R.id.all_time_text_view)
    TextView mAllTimeTextView;
    @BindView(R.id.progress_time_text_view)
    TextView mProgressTimeTextView;
    @BindView(R.id.voice_seekBar)
    SeekBar mVoiceSeekBar;
    @BindView(R.id.lived_layout)
    ConstraintLayout mLivedLayout;
    @BindView(R.id.bottom_view)
    RelativeLayout mBottomView;
    @BindView(R.id.loading_view)
    ProgressBar mLoadingView;
    @BindView(R.id.root_view)
    ConstraintLayout mRootView;
    @BindView(R.id.close_video_btn)
    SuTextView mCloseVideoBtn;
    private OnExitListener onExitListener;
    /**
     * Created once in init and reused, because a method reference builds a new object each time it
     * is evaluated. removeCallbacks only cancels the exact instance that was posted.
     */
    private Runnable hideAction;
    /**
     * Set by setState for pause and finish, and cleared for playing. While it is true,
     * hideAfterTimeout posts no hide, so the bar stays up until playback resumes or hide is
     * called.
     */
    private boolean forceShowController = false;
    private OnFullScreenListener onFullScreenListener;

    public VideoPlayerController(Context context) {
        super(context);
        init(context, null);
    }

    public VideoPlayerController(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VideoPlayerController(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayerController(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    /**
     * The layout is inflated into this view before binding, because the bound fields are looked up
     * among the inflated children.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.layout_video_player_controller_view, this);
        ButterKnife.bind(this);
        hideAction = this::hide;
    }


    /**
     * GONE rather than INVISIBLE, so a hidden close button frees its layout space.
     */
    public void showExitBtn(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        mCloseVideoBtn.setVisibility(visibility);
    }

    //设置全屏状态
    public void setFullScreen(boolean isFull) {
        if (isFull) {
            mFullScreenBtn.setImageResource(R.drawable.img_course_live_ppt_full_screen_exit);
        } else {
            mFullScreenBtn.setImageResource(R.drawable.img_course_live_ppt_full_screen);
        }
    }

    /**
     * Replaces whatever listener the seek bar had, including the one setPlayer installs.
     */
    public void setOnSeekChangeListener(SeekBar.OnSeekChangeListener listener) {
        mVoiceSeekBar.setOnSeekChangeListener(listener);
    }

    //progress状态
    public void setProgressValue(long value) {
        // The seek position and the elapsed-time label are set from the same millisecond value, so
        // they stay in step each time the player's time callback fires.
        mVoiceSeekBar.setProgressValue(value);
        mProgressTimeTextView.setText(DateUtils.millis2MMss(value));
    }

    //seek 开关
    public void setSeekBarEnabled(boolean value) {
        mVoiceSeekBar.setEnabled(value);
    }

    public void setSeekBarMax(long value) {
        // The total is prefixed with a slash so it reads as the second half of the time display,
        // after the elapsed label.
        mVoiceSeekBar.setMaxValue(value);
        mAllTimeTextView.setText(String.format("/%s", DateUtils.millis2MMss(value)));
    }

    // 1: 播放中, 2: 暂停, 3: 播放结束
    public void setState(Integer state) {

        // Values other than the three player constants leave the icon and the flag untouched, but
        // show still runs and restarts the hide timer.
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
                // Finishing resets only the displayed position to zero; the player itself is not
                // sought.
                mProgressTimeTextView.setText(DateUtils.millis2MMss(0));
                mVoiceSeekBar.setProgressValue(0);
                mPlayBtn.setBackgroundResource(R.drawable.img_course_live_ppt_play);
                break;
        }
        // Every state change brings the bar up; for pause and finish, the flag set above keeps it
        // up.
        show();
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }

    public void setOnFullScreenListener(OnFullScreenListener onFullScreenListener) {
        this.onFullScreenListener = onFullScreenListener;
    }

    @OnClick({R.id.full_screen_btn, R.id.close_video_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.full_screen_btn:

                // The target comes from the current orientation: portrait asks for full screen,
                // and anything else (landscape or undefined) asks to leave it. The icon is not
                // changed here; setFullScreen does that separately.
                int orientation = getResources().getConfiguration().orientation;
                boolean fullScreen;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    fullScreen = true;
                } else {
                    fullScreen = false;
                }

                if (onFullScreenListener != null) {
                    onFullScreenListener.onFullScreen(fullScreen);
                }
                break;

            case R.id.close_video_btn:
                // Both button clicks are ignored when no listener has been set.
                if (onExitListener != null)
                    onExitListener.onExit();
                break;
        }
    }

    public interface OnFullScreenListener {
        void onFullScreen(boolean toFull);
    }

    public interface OnPPTChangeListener {
        void onDirectChange(int position);
    }

    public interface OnExitListener {
        void onExit();
    }

    //触摸显示控制栏
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is handled. Returning false leaves the gesture unconsumed, so later
        // move and up events are not delivered here and the touch can still reach views
        // underneath.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                show();
        }
        return false;
    }

    public void show() {
        // The reveal is skipped when the bar is already visible, but the timer is still restarted,
        // so each touch extends the visible time.
        if (mRootView.getVisibility() != VISIBLE) {
            showWithAnimation(mRootView);
        }
        hideAfterTimeout();
    }

    private void hideAfterTimeout() {
        // Any pending hide is cancelled first, so repeated calls restart the countdown rather than
        // stacking it.
        removeCallbacks(hideAction);
        if (!forceShowController) {
            postDelayed(hideAction, showTimeoutMs);
        }
    }

    public void hide() {
        // Acts only when the bar is visible. Removing the pending callback stops an old timer from
        // firing after a manual hide.
        if (mRootView.getVisibility() == VISIBLE) {
            hiddenWithAnimation(mRootView);
            removeCallbacks(hideAction);
        }
    }

    public void loading(boolean isLoading) {
        // INVISIBLE keeps both views' layout space, so swapping the spinner and the play button
        // does not shift the bar.
        mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        mPlayBtn.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }

    public void setPlayer(SuMediaPlayer player) {
        // Shows the full-screen button, enables seeking and shows the lived layout, then registers
        // the player callbacks. Each callback is a method of this controller, so player events
        // drive the display directly.
        mFullScreenBtn.setVisibility(VISIBLE);

        setSeekBarEnabled(true);
        mLivedLayout.setVisibility(View.VISIBLE);
        player.setOnLoadingChangeListener(this::loading);
        player.setOnStateListener(this::setState);
        player.setOnTimeChangeListener(this::setProgressValue);
        player.setOnTimelineChangedListener(this::setSeekBarMax);
        // Replaces any listener set earlier through setOnFullScreenListener; a later call to it
        // would replace this orientation handler.
        setOnFullScreenListener(toFull -> {
            Context context = getContext();
            // Orientation is requested only when the context is an Activity; otherwise the click
            // has no effect.
            if (context instanceof Activity) {
                ((Activity) context).setRequestedOrientation(toFull ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        mPlayBtn.setOnClickListener(view -> {
            // Toggles on the player's own isPlaying, not on the shown icon; the icon updates
            // afterwards through the state callback registered above.
            if (!player.isPlaying()) {
                player.start();
            } else {
                player.pause();
            }
        });
        setOnSeekChangeListener(new SeekBar.OnSeekChangeListener() {
            @Override
            public String getText(SeekBar view, long progress) {
                // Formats the seek bar's text the same way as the elapsed-time label.
                return DateUtils.millis2MMss(progress);
            }

            @Override
            public void onSeekTo(SeekBar view, long progress) {
                // The long position is narrowed to an int before seekTo, so values past
                // Integer.MAX_VALUE ms would wrap.
                player.seekTo((int) progress);
            }
        });
    }
}
