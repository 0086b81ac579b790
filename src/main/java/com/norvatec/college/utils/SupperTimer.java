/*
 * A pausable count-up stopwatch with an upper limit that uses an Android CountDownTimer only to
 * tick every 300 ms and to end the run. startTime is non-zero exactly while running, and usedTime
 * holds milliseconds banked by earlier pauses or by seekTo; getTime adds the current run to it.
 * start counts down what is left of the limit, pause banks the elapsed time, and stop returns the
 * total and clears both fields.
 */
package com.norvatec.college.utils;

import android.os.CountDownTimer;

public class SupperTimer {


    private long startTime = 0;      //开始时间
    private long usedTime = 0;  //消耗时间
    /**
     * The limit in milliseconds; setMaxTime only takes effect at the next start or seekTo.
     */
    private long mMillisInFuture = Integer.MAX_VALUE;
    private long mInterval = 300;
    private CountDownTimer mCountDownTimer;
    private OnTimerListener listener;

    public void setOnTimerListener(OnTimerListener listener) {
        // A null argument keeps the current listener, so it cannot be cleared this way.
        if (listener != null) {
            this.listener = listener;
        }
    }

    private void restartCountTimer(long millisInFuture) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // A negative remainder means the limit is already passed, so the listener is told at once
        // and no countdown starts.
        if (millisInFuture < 0) {
            this.startTime = 0;
            if (listener != null)
                listener.onFinish();
        } else {
            mCountDownTimer = new CountDownTimer(millisInFuture, mInterval) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Banked time plus what this countdown has used: with a 10000 ms limit and
                    // 4000 banked, a tick with 5100 left gives 4000 + 900 = 4900.
                    long costTime = usedTime + (millisInFuture - millisUntilFinished);
                    if (costTime > mMillisInFuture) {
                        SupperTimer.this.startTime = 0;
                        mCountDownTimer.cancel();
                        if (listener != null)
                            listener.onFinish();
                    } else if (listener != null) {
                        listener.onTick(costTime);
                    }
                }

                @Override
                public void onFinish() {
                    LogUtils.d("onFinish");
                    SupperTimer.this.startTime = 0;
                    if (listener != null)
                        listener.onFinish();

                }
            };
            mCountDownTimer.start();
        }
    }

    public void reset() {
        usedTime = 0;
    }

    public void start() {
        if (!isRunning()) {
            this.startTime = System.currentTimeMillis();
            restartCountTimer(this.mMillisInFuture - usedTime);
        }
    }

    public void pause() {
        if (isRunning()) {
            if (mCountDownTimer != null)
                mCountDownTimer.cancel();
            mCountDownTimer = null;
            long endTime = System.currentTimeMillis();
            usedTime += (endTime - startTime);
            this.startTime = 0;
        }
    }

    public void seekTo(long time) {
        if (isRunning()) {
            // Counts on from `time`, with a new countdown for what is left up to the limit.
            this.usedTime = time;
            this.startTime = System.currentTimeMillis();
            restartCountTimer(this.mMillisInFuture - time);
        } else {
            this.usedTime = time;
        }
    }

    public long stop() {
        long endTime = System.currentTimeMillis();
        // Adds the current run only when one is active, since startTime is 0 otherwise.
        if (startTime > 1) {
            usedTime += (endTime - startTime);
        }
        long result = usedTime;
        this.startTime = 0;
        this.usedTime = 0;
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        mCountDownTimer = null;
        return result;
    }

    public boolean isRunning() {
        return this.startTime != 0;
    }

    public long getTime() {
        if (isRunning()) {
            long endTime = System.currentTimeMillis();
            return usedTime + (endTime - startTime);
        } else {
            return usedTime;
        }
    }


    public void setMaxTime(long maxTime) {
        this.mMillisInFuture = maxTime;
    }

    public interface OnTimerListener {
        void onTick(long time);

        void onFinish();
    }
}
