// Stand-in for the RongCloud IM SDK's MessageContent (io.rong.imlib.model), which no registry here
// serves.
package io.rong.imlib.model;

/**
 * Base of the message contents; every content carries the sender's extra string (the app puts a
 * JSON object there).
 */
public abstract class MessageContent {

    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
