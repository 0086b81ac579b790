// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.audio.AudioAttributes).
package com.google.android.exoplayer2.audio;

/**
 * Usage and content type of the audio a player plays.
 */
public final class AudioAttributes {

    private final int usage;
    private final int contentType;

    private AudioAttributes(int usage, int contentType) {
        this.usage = usage;
        this.contentType = contentType;
    }

    /**
     * Builds AudioAttributes.
     */
    public static final class Builder {
        private int usage;
        private int contentType;

        /**
         * Usage that is never set stays 0 in this stub, whereas ExoPlayer's Builder starts it at
         * C.USAGE_MEDIA.
         */
        public Builder() {
        }

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(usage, contentType);
        }
    }
}
