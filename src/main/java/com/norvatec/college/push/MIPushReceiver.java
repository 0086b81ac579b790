package com.norvatec.college.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Xiaomi push receiver declared in the manifest. Arrivals and clicks go to PushReceiverHelper;
 * the set-alias result confirms or clears the alias state in PushHelper.
 */
public class MIPushReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        PushReceiverHelper.onNotificationMessageArrived(context, message.getTitle(),
                message.getDescription(), message.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushReceiverHelper.onNotificationMessageClicked(context, message.getContent());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        if (MiPushClient.COMMAND_SET_ALIAS.equals(message.getCommand())) {
            PushHelper.getInstance().setStatus(message.getResultCode() == 0);
        }
    }
}
