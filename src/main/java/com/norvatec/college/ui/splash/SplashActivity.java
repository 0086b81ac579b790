/*
 * Shows a splash screen for a fixed wait and then opens the home page, unless scheme data is
 * present. When the launching intent carries scheme data, that data is stored and the activity
 * moves on at once; scheme data already stored also skips the wait. Otherwise it shows the app
 * version, fades in the bottom bar, and starts a delayed Runnable and a countdown timer of the
 * same length. The Runnable, the timer's finish and the skip button all end in toNextPage, which
 * cancels the other pending jump, opens the home page and finishes the activity. onDestroy cancels
 * both pending jumps.
 */
package com.norvatec.college.ui.splash;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatec.college.R;
import com.norvatec.college.common.SchemeHelper;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.utils.DeviceUtils;

import java.util.Locale;

public class SplashActivity extends BaseActivity implements ISplashView {
    private SplashPresenter mSplashPresenter;
    /**
     * Created with the activity on the main thread, so posted Runnables run on the main looper.
     */
    private Handler mHandler = new Handler();

    @BindView(R.id.skip_tv)
    TextView skipTv;
    @BindView(R.id.splash_bottom)
    RelativeLayout splashBottom;
    @BindView(R.id.splash_version)
    TextView splashVersion;

    /**
     * The full wait in milliseconds, shared by the delayed jump and the countdown so they end
     * together.
     */
    private static final int TIME_WAIT = 3 * 1000;
    /**
     * Tick interval of the countdown; ticks come often enough that the whole-second label changes
     * soon after each second passes.
     */
    private static final int TIME_WAIT_SPLIT = 200;
    private static final int TIME_ANIMATION = 1 * 1000;
    /**
     * The bottom bar fades from 30% to full opacity over TIME_ANIMATION.
     */
    private static final float ALPHA_FROM = .3f;
    private static final float ALPHA_TO = 1.f;

    private CountDownTimer mCountDownTimer;

    /**
     * Kept as a field so that onDestroy can remove this same Runnable from mHandler.
     */
    private Runnable startMain = () -> toNextPage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        unlistenConnected();

        mSplashPresenter = new SplashPresenter(this);
        bindPresenter(mSplashPresenter);

        // Yields null when the launching intent has no usable scheme data, which selects the
        // normal timed splash below.
        SchemeHelper.SchemeData data = SchemeHelper.processScheme(getIntent().getData());
        if (data != null) {
            SchemeHelper.setSchemeData(this, data);
            toNextPage();
        } else if (SchemeHelper.getSchemeData() != null) {
            toNextPage();
        } else {
            String versionName = DeviceUtils.getAppVersionName(this);
            splashVersion.setText(versionName);

            AlphaAnimation animation = new AlphaAnimation(ALPHA_FROM, ALPHA_TO);
            animation.setDuration(TIME_ANIMATION);
            splashBottom.startAnimation(animation);

            // This delayed jump and the timer's onFinish race to the same end; toNextPage removes
            // whichever has not fired yet.
            mHandler.postDelayed(startMain, TIME_WAIT);

            mCountDownTimer = new CountDownTimer(TIME_WAIT, TIME_WAIT_SPLIT) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 2999 ms left shows "2s" and the final ticks
                    // under 1000 ms show "0s".
                    skipTv.setText(String.format(Locale.getDefault(), "%ds跳过", (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    toNextPage();
                }
            }.start();
        }
    }

    @Override
    public void toNextPage() {
        // The delayed jump and the countdown both end at TIME_WAIT; whichever comes first stops
        // the other, so the home page opens once.
        mHandler.removeCallbacks(startMain);
        // The timer exists only on the timed branch; the scheme branches call toNextPage while it
        // is still null.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        SchemeHelper.startHomePage(this);
        // Finishing after starting the home page keeps the splash off the back stack, so Back does
        // not return to it.
        finish();
    }

    /**
     * Skip ends the wait early through the same path as the timers, so the home page still opens
     * only once.
     */
    @OnClick(R.id.skip_tv)
    public void skip() {
        mCountDownTimer.cancel();
        toNextPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Prevent the delayed jump or the countdown from opening the home page after the splash
        // is gone
        mHandler.removeCallbacks(startMain);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
