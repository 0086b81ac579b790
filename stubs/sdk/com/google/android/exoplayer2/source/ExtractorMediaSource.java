// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.source.ExtractorMediaSource).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * A single media file or stream at a Uri (file://, a plain path, http(s)://).
 */
public final class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    /**
     * One constructor only: callers pass null for the handler and the listener.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                ExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        this.uri = uri;
    }

    /**
     * Read by the player stand-in to open the media.
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * Load errors of this source; the stand-in reports them through the player instead.
     */
    public interface EventListener {
    }
}
