// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.upstream.DefaultBandwidthMeter).
package com.google.android.exoplayer2.upstream;

/**
 * The default bandwidth meter.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter {

    public DefaultBandwidthMeter() {
    }
}
