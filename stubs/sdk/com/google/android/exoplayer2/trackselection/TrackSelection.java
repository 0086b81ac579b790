// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.trackselection.TrackSelection).
package com.google.android.exoplayer2.trackselection;

/**
 * A selection of tracks.
 */
public interface TrackSelection {

    /**
     * Creates track selections.
     */
    interface Factory {
    }
}
