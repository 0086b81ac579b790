/*
 * Declares a player contract: load a url once, start, pause, resume, seek and release it, and
 * report time, state, timeline and loading changes through OnChangeListener callbacks. The STATE_
 * constants name integer states, the type the state listener takes.
 */
package com.norvatec.college.utils.voice;

public interface IMediaPlayer {
    int STATE_PLAYING = 1;
    int STATE_PAUSE = 2;
    int STATE_FINISH = 3;
    int STATE_VIDEO = 4;

    boolean hasPlayed(String url);

    void prepare(String url);

    void seekTo(long time);

    void resume();

    void pause();

    long getCurrentPosition();

    boolean isPlaying();

    void start();

    void videoPlay();

    void release();

    void setOnTimeChangeListener(OnChangeListener<Long> onTimeChangeListener);

    void setOnStateListener(OnChangeListener<Integer> onStateListener);

    void setOnTimelineChangedListener(OnChangeListener<Long> onTimelineChangedListener);

    void setOnLoadingChangeListener(OnChangeListener<Boolean> onLoadingChangeListener);

    void setTickByTimer(boolean tickByTimer);

    void setMaxTime(long duration);
}
