// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.Player): the playback states and the
// 2.5-era EventListener with exactly the eight callbacks the app implements.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Player states and the listener the player reports through.
 */
public interface Player {

    /**
     * Not prepared, released, or stopped by an error.
     */
    int STATE_IDLE = 1;
    /**
     * Prepared but not able to play yet (the source is being opened).
     */
    int STATE_BUFFERING = 2;
    /**
     * Able to play from the current position.
     */
    int STATE_READY = 3;
    /**
     * The end of the media was reached.
     */
    int STATE_ENDED = 4;

    /**
     * Callbacks on the main thread.
     */
    interface EventListener {

        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onRepeatModeChanged(int repeatMode);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    }
}
