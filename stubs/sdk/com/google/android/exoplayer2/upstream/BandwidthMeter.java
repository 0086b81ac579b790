// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.upstream.BandwidthMeter).
package com.google.android.exoplayer2.upstream;

/**
 * Estimates the network bandwidth; a type only in the stand-in.
 */
public interface BandwidthMeter {
}
