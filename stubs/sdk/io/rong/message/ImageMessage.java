// Stand-in for the RongCloud IM SDK's ImageMessage (io.rong.message), which no registry here
// serves.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * An image already uploaded; on the wire objectName "image", content {"remoteUri": url}.
 */
public class ImageMessage extends MessageContent {

    private Uri remoteUri;

    private ImageMessage() {
    }

    public static ImageMessage obtain() {
        return new ImageMessage();
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }
}
