// Stand-in for the RongCloud IM SDK's VoiceMessage (io.rong.message), which no registry here
// serves.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * A voice clip in a local file. On the wire (objectName "voice") the file's bytes travel as
 * Base64 with the duration; a received clip is written to a local file again, so getUri is always
 * a file:// Uri.
 */
public class VoiceMessage extends MessageContent {

    private final Uri uri;
    private final int duration;

    private VoiceMessage(Uri uri, int duration) {
        this.uri = uri;
        this.duration = duration;
    }

    /**
     * @param duration length in seconds
     */
    public static VoiceMessage obtain(Uri uri, int duration) {
        return new VoiceMessage(uri, duration);
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Length in seconds.
     */
    public int getDuration() {
        return duration;
    }
}
