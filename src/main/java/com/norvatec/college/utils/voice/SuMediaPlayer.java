/*
 * Wraps an ExoPlayer for one url at a time and pairs it with a SupperTimer that paces the progress
 * reports. Player state callbacks drive the timer and the listeners: buffering and ready switch
 * the loading flag, and ready with play-when-ready starts the timer and reports playing. Otherwise
 * the timer pauses and paused or video is reported. Timer ticks report the player's position, and
 * when the timer finishes, or the player ends while marked as playing, onFinish stops everything
 * and reports the finish. The pauseByVideo flag lets a pause for a video keep isPlaying true.
 */
package com.norvatec.college.utils.voice;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.CallSuper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.norvatec.college.utils.LogUtils;
import com.norvatec.college.utils.SupperTimer;

public class SuMediaPlayer implements SupperTimer.OnTimerListener, Player.EventListener {
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_FINISH = 3;
    public static final int STATE_VIDEO = 4;

    private final Context mContext;
    private final SimpleExoPlayer mMediaPlayer;
    private SupperTimer supperTimer;
    private OnChangeListener<Long> onTimeChangeListener;
    private OnChangeListener<Integer> onStateListener;
    private OnChangeListener<Boolean> onLoadingChangeListener;
    private OnChangeListener<Long> onTimelineChangedListener;
    /**
     * 是否正在播放
     */
    private boolean isPlaying = false;


    /**
     * Set by videoPlay, cleared by pause and onFinish. While it is true, the ready-but-not-playing
     * callback leaves isPlaying true and reports STATE_VIDEO instead of STATE_PAUSE.
     */
    private boolean pauseByVideo = false;

    /**
     * 当前播放的路径
     */
    private String playingUrl;
    /**
     * -1 means no limit has been given. A positive value is reported by onTimelineChanged in place
     * of the player's own duration.
     */
    private long maxTime = -1;

    public SuMediaPlayer(Context context) {
        this.mContext = context;
        mMediaPlayer = newSimpleExoPlayer();
        mMediaPlayer.addListener(this);
        supperTimer = new SupperTimer();
        supperTimer.setOnTimerListener(this);

    }

    public SimpleExoPlayer getExoPlayer() {
        return mMediaPlayer;
    }

    private SimpleExoPlayer newSimpleExoPlayer() {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        return ExoPlayerFactory.newSimpleInstance(
                mContext, trackSelector);
    }

    private MediaSource newVideoSource(String url) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        String userAgent = Util.getUserAgent(mContext, "AndroidVideoCache");
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(mContext, userAgent, bandwidthMeter);
        // Builds a progressive source over the default data sources, with extractors picked from
        // the default set by content.
        return new ExtractorMediaSource(Uri.parse(url),
                dataSourceFactory, extractorsFactory, null, null);
    }


    /**
     * A url equal to the loaded one does nothing, so repeated calls do not reload. A new url is
     * loaded with play-when-ready off, so nothing plays until start. A null url throws.
     */
    public void prepare(String url) {
        if (!url.equals(playingUrl)) {
            /**
             * 设置声音策略
             */
            setAudioStreamType(C.STREAM_TYPE_MUSIC);
            /**
             * 加载流
             */
            mMediaPlayer.prepare(newVideoSource(url));
            mMediaPlayer.setPlayWhenReady(false);
            playingUrl = url;
        }
    }


    private void setAudioStreamType(int streamType) {
        // Turns the legacy stream type into the usage and content type that ExoPlayer audio
        // attributes need.
        @C.AudioUsage int usage = Util.getAudioUsageForStreamType(streamType);
        @C.AudioContentType int contentType = Util.getAudioContentTypeForStreamType(streamType);
        AudioAttributes audioAttributes =
                new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
        mMediaPlayer.setAudioAttributes(audioAttributes);
    }

    /**
     * 因播放视频而暂停音频
     */
    public void videoPlay() {
        pauseByVideo = true;
        mMediaPlayer.setPlayWhenReady(false);
        LogUtils.d("videoPlay");
    }

    /**
     * 判断该音频是否已经加载
     */
    public boolean hasPlayed(String url) {
        return url.equals(playingUrl);
    }

    /**
     * 开始播放,已播放完则从头开始
     */
    public void start() {
        // Position 0 means playing from the beginning, so the timer's count is reset first.
        if (mMediaPlayer.getCurrentPosition() == 0 && supperTimer != null) {
            supperTimer.reset();
        }
        // Getting the duration gives a negative unset value while it is unknown, and the 1000 ms
        // check keeps this case out. E.g. with duration 60000 and position 60000, both player and
        // timer go back to 0 before playing again.
        if (mMediaPlayer.getDuration() > 1000 && mMediaPlayer.getCurrentPosition() >= mMediaPlayer.getDuration()) {
            mMediaPlayer.seekTo(0);
            if (supperTimer != null) {
                supperTimer.seekTo(0);
            }
        }
        // Loading is shown at once; the READY callback later clears it.
        if (onLoadingChangeListener != null) {
            onLoadingChangeListener.onChange(true);
        }
        mMediaPlayer.setPlayWhenReady(true);
        LogUtils.d("start");
    }

    /**
     * 跳转到某个进度
     */
    public void seekTo(long time) {
        mMediaPlayer.seekTo(time);
        if (supperTimer != null) {
            // The timer follows the position that the player reports after the seek, not the raw
            // argument.
            supperTimer.seekTo(mMediaPlayer.getCurrentPosition());
        }
    }


    /**
     * 继续播放
     */
    public void resume() {
        LogUtils.d("resume");
        // Only play-when-ready changes here. The READY callback then sets isPlaying, starts the
        // timer and reports STATE_PLAYING.
        mMediaPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        LogUtils.d("pause");
        // Clearing the flag makes the next ready-but-not-playing callback report STATE_PAUSE and
        // set isPlaying to false.
        pauseByVideo = false;
        isPlaying = false;
        mMediaPlayer.setPlayWhenReady(false);
    }

    public void release() {
        LogUtils.d("release");
        isPlaying = false;
        // With the url cleared, hasPlayed is false for every url after release.
        playingUrl = null;
        mMediaPlayer.release();
        if (supperTimer != null) {
            supperTimer.stop();
        }
    }

    @Override
    public void onTick(long millisecond) {
        if (onTimeChangeListener != null) {
            onTimeChangeListener.onChange(mMediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Reached from the timer's end and from the player's ENDED state. It sets isPlaying to false,
     * so a later ENDED callback does not run it a second time.
     */
    @CallSuper
    @Override
    public void onFinish() {
        isPlaying = false;
        pauseByVideo = false;
        mMediaPlayer.setPlayWhenReady(false);
        if (supperTimer != null) {
            supperTimer.stop();
        }
        if (onStateListener != null) {
            onStateListener.onChange(STATE_FINISH);
        }
        LogUtils.d("onFinish");
    }


    /**
     * The limit goes to the timer and is reported at once, before any timeline event.
     */
    public void setMaxTime(long duration) {
        this.maxTime = duration;
        if (supperTimer != null) {
            supperTimer.setMaxTime(duration);
        }
        if (onTimelineChangedListener != null) {
            onTimelineChangedListener.onChange(duration);
        }
    }

    public void setOnTimeChangeListener(OnChangeListener<Long> onTimeChangeListener) {
        this.onTimeChangeListener = onTimeChangeListener;
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        if (onTimelineChangedListener != null) {
            // A set maxTime wins. Otherwise the player's duration is reported only when it is
            // positive, since an unknown duration is negative.
            if (maxTime > 0) {
                onTimelineChangedListener.onChange(maxTime);
            } else {
                long duration = mMediaPlayer.getDuration();
                if (duration > 0) {
                    onTimelineChangedListener.onChange(mMediaPlayer.getDuration());
                }
            }
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering only raises the loading flag; timer and state stay as they are.
        if (playbackState == ExoPlayer.STATE_BUFFERING) {
            if (onLoadingChangeListener != null) {
                onLoadingChangeListener.onChange(true);
            }
        } else if (playbackState == ExoPlayer.STATE_READY) {
            if (onLoadingChangeListener != null) {
                onLoadingChangeListener.onChange(false);
            }
            // Ready with play-when-ready set means sound is really playing, so the timer is
            // started only now and not in start.
            if (playWhenReady) {
                isPlaying = true;
                if (supperTimer != null) {
                    supperTimer.start();
                }
                if (onStateListener != null) {
                    onStateListener.onChange(STATE_PLAYING);
                }
            } else {
                /**
                 * 不是因播放视频而暂停时,才置为未播放
                 */
                if (!pauseByVideo) {
                    isPlaying = false;
                }
                if (supperTimer != null) {
                    supperTimer.pause();
                }
                if (onStateListener != null) {
                    onStateListener.onChange(!pauseByVideo ? STATE_PAUSE : STATE_VIDEO);
                }
            }
        } else if (playbackState == ExoPlayer.STATE_ENDED) {
            /**
             * 状态为播放
             */
            if (isPlaying) {
                onFinish();
            }
        }
    }


    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        LogUtils.e(error.getMessage(), error);
        // The failed source is no longer loaded, so prepare with the same url loads it again.
        playingUrl = null;
        // Progress stops where it is and the UI is told that loading ended and playback is paused.
        isPlaying = false;
        if (supperTimer != null) {
            supperTimer.pause();
        }
        if (onLoadingChangeListener != null) {
            onLoadingChangeListener.onChange(false);
        }
        if (onStateListener != null) {
            onStateListener.onChange(STATE_PAUSE);
        }
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * Returns this wrapper's own flag, kept by the callbacks above, not the ExoPlayer's state.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setOnStateListener(OnChangeListener<Integer> onStateListener) {
        this.onStateListener = onStateListener;
    }

    public void setOnTimelineChangedListener(OnChangeListener<Long> onTimelineChangedListener) {
        this.onTimelineChangedListener = onTimelineChangedListener;
    }

    public void setOnLoadingChangeListener(OnChangeListener<Boolean> onLoadingChangeListener) {
        this.onLoadingChangeListener = onLoadingChangeListener;
    }
}
