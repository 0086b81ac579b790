// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.PlaybackParameters): a type in a
// listener signature only.
package com.google.android.exoplayer2;

/**
 * Playback speed and pitch; the stand-in never changes them, so it never reports them.
 */
public final class PlaybackParameters {

    private PlaybackParameters() {
    }
}
