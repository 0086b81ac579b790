// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.upstream.DataSource).
package com.google.android.exoplayer2.upstream;

/**
 * Reads media bytes.
 */
public interface DataSource {

    /**
     * Creates data sources.
     */
    interface Factory {
    }
}
