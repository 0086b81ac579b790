/*
 * Shows messages through one shared system toast whose text is replaced on each call, with the
 * hide scheduled on a main-looper handler. Every call drops the pending cancel and posts a new
 * one, so repeated messages extend the visible time instead of stacking toasts.
 */
package com.norvatec.college.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 封装系统toast不能在子线程中直接使用的bug
 */
public class Toast {

    public static final int LENGTH_SHORT = 0;

    public static final int LENGTH_LONG = 1;

    private static android.widget.Toast toast;

    private static Handler handler;

    private static Runnable run;

    static {
        // The handler posts the cancel to the main looper, whichever thread first loads this
        // class. A first load on another thread also prepares a looper for that thread.
        if (Looper.myLooper() != Looper.getMainLooper())
            Looper.prepare();
        handler = new Handler(Looper.getMainLooper());
        run = new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        };
    }

    private static void toast(Context context, CharSequence msg, int duration) {
        if (context != null) {
            handler.removeCallbacks(run);
            // LENGTH_SHORT and LENGTH_LONG become 1000 and 3000 ms for the delayed cancel; any
            // other value is taken as milliseconds.
            switch (duration) {
                case LENGTH_SHORT:
                    duration = 1000;
                    break;
                case LENGTH_LONG:
                    duration = 3000;
                    break;
                default:
                    break;
            }
            if (toast != null) {
                toast.setText(msg);
            } else {
                // Only this first call's duration reaches the system toast; later calls change
                // just the text, and the posted cancel decides when it hides.
                toast = android.widget.Toast.makeText(context, msg, duration);
            }
            handler.postDelayed(run, duration);
            toast.show();
        }
    }

    public static void show(Context context, CharSequence msg, int duration) {
        // Negative durations clamp to 0, which equals LENGTH_SHORT and so gives 1000 ms.
        duration = (duration < 0) ? 0 : duration;
        toast(context, msg, duration);
    }

    public static void show(Context context, int resId, int duration) throws NullPointerException {
        if (context == null) {
            throw new NullPointerException("The context is null!");
        }
        duration = (duration < 0) ? 0 : duration;
        toast(context, context.getResources().getString(resId),
                duration);
    }

    public static void show(Context context, CharSequence msg) {
        toast(context, msg, LENGTH_SHORT);
    }
}
