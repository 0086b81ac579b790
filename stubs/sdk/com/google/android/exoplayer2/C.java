// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.C), which no registry here serves:
// only the constants and annotation types the app uses.
package com.google.android.exoplayer2;

import android.media.AudioManager;

/**
 * Constants shared by the player stand-in.
 */
public final class C {

    /**
     * A duration that is not known.
     */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int STREAM_TYPE_MUSIC = AudioManager.STREAM_MUSIC;

    /**
     * Marks an int that holds an audio usage value.
     */
    public @interface AudioUsage {
    }

    /**
     * Marks an int that holds an audio content type value.
     */
    public @interface AudioContentType {
    }

    private C() {
    }
}
