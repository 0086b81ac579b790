// Stand-in for Xiaomi push's MiPushCommandMessage (com.xiaomi.mipush.sdk), which no registry here
// serves.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * The result of a client command such as MiPushClient.COMMAND_SET_ALIAS; result code 0 is
 * success.
 */
public class MiPushCommandMessage implements Serializable {

    private final String command;
    private final long resultCode;

    MiPushCommandMessage(String command, long resultCode) {
        this.command = command;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }
}
