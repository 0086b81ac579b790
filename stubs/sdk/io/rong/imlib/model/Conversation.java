// Stand-in for the RongCloud IM SDK's Conversation (io.rong.imlib.model), which no registry here
// serves: only the conversation types.
package io.rong.imlib.model;

/**
 * A conversation; the app uses its types only.
 */
public final class Conversation {

    private Conversation() {
    }

    /**
     * One-to-one or group conversation.
     */
    public enum ConversationType {
        PRIVATE,
        GROUP
    }
}
