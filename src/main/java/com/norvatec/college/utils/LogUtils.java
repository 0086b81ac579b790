/*
 * Each method checks the shared static flag sDebug, so messages sent before debug(true) are
 * dropped rather than kept. Messages pass through String.valueOf, so a null message logs as
 * "null".
 */
package com.norvatec.college.utils;

import android.util.Log;

/**
 * Log output under one tag. Nothing is written until debug(true) switches logging on.
 */
public class LogUtils {
    private static final String TAG = "college";
    private static boolean sDebug = false;

    public static void debug(Boolean debug) {
        // A null Boolean counts as false and switches logging off.
        sDebug = debug != null && debug;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg, Throwable tr) {
        if (sDebug) {
            Log.d(TAG, String.valueOf(msg), tr);
        }
    }

    public static void w(String msg) {
        if (sDebug) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg, Throwable tr) {
        if (sDebug) {
            Log.w(TAG, String.valueOf(msg), tr);
        }
    }

    public static void e(String msg) {
        if (sDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        if (sDebug) {
            Log.e(TAG, String.valueOf(msg), tr);
        }
    }
}
