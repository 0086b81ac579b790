// Stand-in for the RongCloud IM SDK's IRongCallback (io.rong.imlib), which no registry here serves.
package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Callbacks of the IM client.
 */
public interface IRongCallback {

    /**
     * Outcome of RongIMClient.sendMessage. onAttached comes at once with the message being sent;
     * onSuccess or onError follow on the main thread once the server answered.
     */
    interface ISendMessageCallback {

        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
