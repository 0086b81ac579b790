// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.trackselection.TrackSelector).
package com.google.android.exoplayer2.trackselection;

/**
 * Chooses the tracks a player renders.
 */
public abstract class TrackSelector {
}
