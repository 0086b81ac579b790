/*
 * Adapts the IPushHelper calls to the Xiaomi MiPush SDK, delegating each operation to MiPushClient
 * or Logger with the Context given at construction.
 */
package com.norvatec.college.push;

import android.content.Context;

import com.norvatec.college.utils.LogUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

class MIPushHelper implements IPushHelper {


    private Context context;

    public MIPushHelper(Context context) {
        this.context = context;

    }

    @Override
    public void debug(boolean debug) {
        // Routes all SDK log output, with or without a throwable, to LogUtils.d whatever value the
        // flag has.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                LogUtils.d("setTag:" + tag);
            }

            @Override
            public void log(String content, Throwable t) {
                LogUtils.d(content, t);
            }

            @Override
            public void log(String content) {
                LogUtils.d(content);
            }
        };
        Logger.setLogger(context, newLogger);
    }

    @Override
    public void setAlias(String alias) {
        MiPushClient.setAlias(context, alias, null);
    }

    @Override
    public void cancelAlias(String alias) {
        MiPushClient.unsetAlias(context, alias, null);
    }

    @Override
    public void startPush() {
        // Registers with the MiPush service using the app id and key; PushHelper calls this before
        // every setAlias.
        MiPushClient.registerPush(context,
                "YOUR_MIPUSH_APP_ID",
                "YOUR_MIPUSH_APP_KEY");
    }

    @Override
    public void stopPush() {
        MiPushClient.unregisterPush(context);
    }
}
