// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.extractor.ExtractorsFactory).
package com.google.android.exoplayer2.extractor;

/**
 * Chooses how a media container is parsed; a type only in the stand-in.
 */
public interface ExtractorsFactory {
}
