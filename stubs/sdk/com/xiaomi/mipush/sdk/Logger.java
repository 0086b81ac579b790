// Stand-in for Xiaomi push's Logger (com.xiaomi.mipush.sdk), which no registry here serves.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Holds the logger the push client writes to; without one it logs nothing.
 */
public final class Logger {

    private static final String TAG = "MiPush";

    private static LoggerInterface sLogger;

    private Logger() {
    }

    /**
     * Replaces the logger set before.
     */
    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
        logger.setTag(TAG);
    }

    static void log(String content) {
        LoggerInterface logger = sLogger;
        if (logger != null) {
            logger.log(content);
        }
    }

    static void log(String content, Throwable t) {
        LoggerInterface logger = sLogger;
        if (logger != null) {
            logger.log(content, t);
        }
    }
}
