// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.ExoPlayer); the STATE_* constants
// come from Player.
package com.google.android.exoplayer2;

/**
 * The player type the app reads state constants from.
 */
public interface ExoPlayer extends Player {
}
