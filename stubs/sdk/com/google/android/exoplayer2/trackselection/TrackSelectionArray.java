// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.trackselection.TrackSelectionArray):
// a type in a listener signature only.
package com.google.android.exoplayer2.trackselection;

/**
 * The selected tracks; the stand-in does not select among tracks.
 */
public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
