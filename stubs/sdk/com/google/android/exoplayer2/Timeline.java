// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.Timeline): passed to
// onTimelineChanged once the duration of the media is settled.
package com.google.android.exoplayer2;

/**
 * The media's structure as far as the stand-in knows it; the duration is read from the player.
 */
public final class Timeline {

    Timeline() {
    }
}
