// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.ExoPlaybackException).
package com.google.android.exoplayer2;

/**
 * A playback failure reported to Player.EventListener.onPlayerError, e.g. a source that cannot
 * be opened.
 */
public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
