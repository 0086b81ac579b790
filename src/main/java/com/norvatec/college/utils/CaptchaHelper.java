/*
 * Keeps one process-wide 60-second timer and passes its start, the seconds left on each tick and
 * its finish to a single registered listener. getInstance creates the shared instance on first
 * use, and its constructor sets the timer's limit and registers the instance as the timer's
 * listener. startCount starts the timer and fires onTimeStart, after which the timer drives onTick
 * and onFinish.
 */
package com.norvatec.college.utils;

/**
 * Singleton countdown timer used to throttle captcha requests.
 */
public class CaptchaHelper implements SupperTimer.OnTimerListener {
    public static final String UNCLICK = "unClick";
    public static final String ONCLICK = "onClick";
    public static final String DISABLE = "disable";


    private static CaptchaHelper helper;
    /**
     * Sixty seconds in milliseconds, used both as the timer's limit and as the base for the
     * seconds-left count.
     */
    private final int MAX_LENGTH = 60 * 1000;
    private OnCaptchaListener mCaptchaListener;
    private SupperTimer timer;

    private CaptchaHelper(){
        timer = new SupperTimer();
        timer.setMaxTime(MAX_LENGTH);
        timer.setOnTimerListener(this);
    }

    public static CaptchaHelper getInstance(){
        if(helper == null){
            helper = new CaptchaHelper();
        }

        return helper;
    }

    public boolean isRunning() {
        return timer.isRunning();
    }

    public void startCount(){
        timer.start();
        if(mCaptchaListener != null){
            mCaptchaListener.onTimeStart();
        }
    }

    /**
     * Only one listener is held, so a new one replaces the old, and passing null stops
     * notifications while the timer keeps running.
     */
    public void setOnCaptchaLister(OnCaptchaListener listener){
        mCaptchaListener = listener;
    }

    @Override
    public void onTick(long elapsedMillis) {
        if(mCaptchaListener != null){
            // The timer reports elapsed time, so this gives the whole seconds left: with 14500 ms
            // elapsed, (60000 - 14500) / 1000 = 45.
            mCaptchaListener.onTimeTick((int)((MAX_LENGTH - elapsedMillis) / 1000));
        }
    }

    @Override
    public void onFinish() {
        if(mCaptchaListener != null){
            mCaptchaListener.onTimeFinish();
        }
    }

    public interface OnCaptchaListener {
        void onTimeStart();

        void onTimeTick(int secondsLeft);

        void onTimeFinish();
    }
}
