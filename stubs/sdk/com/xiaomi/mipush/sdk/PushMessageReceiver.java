// Stand-in for Xiaomi push's PushMessageReceiver (com.xiaomi.mipush.sdk), which no registry here
// serves.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push receiver. The app declares its subclass in the manifest with an
 * intent-filter for ACTION_RECEIVE_MESSAGE; MiPushClient sends it explicit broadcasts and this
 * class turns them into the callbacks below.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    static final String EXTRA_KIND = "mipush_kind";
    static final String EXTRA_MESSAGE = "mipush_message";
    static final String KIND_ARRIVED = "arrived";
    static final String KIND_CLICKED = "clicked";
    static final String KIND_COMMAND = "command";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (KIND_ARRIVED.equals(kind)) {
            onNotificationMessageArrived(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        } else if (KIND_CLICKED.equals(kind)) {
            onNotificationMessageClicked(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        } else if (KIND_COMMAND.equals(kind)) {
            onCommandResult(context, (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        }
    }

    /**
     * A notification was shown.
     */
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /**
     * The user tapped a notification.
     */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    /**
     * A command such as set-alias finished.
     */
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
