// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.source.TrackGroupArray): a type in a
// listener signature only.
package com.google.android.exoplayer2.source;

/**
 * The tracks of a source; the stand-in does not list them.
 */
public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
