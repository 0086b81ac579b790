/*
 * Shows a download control as a ring with a centred icon, and tracks its state as one of five
 * status values. A click from wait or pause notifies the listener and starts the spinner through
 * loading; a click from downloading pauses; clicks in other states are ignored. The host then
 * drives the control with progress, pause, reset, completed or toCompleted, each of which redraws
 * the ring and swaps the icon. The ring is a CircleProgressView built in code from the view's
 * attributes. Its outer arc serves as the track or spinner, and its inner arc as the filled
 * progress.
 */
package com.norvatec.college.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvatec.college.R;

public class CircleProgressBar extends FrameLayout {
    private static final int STATUS_WAIT = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_DOWNLOADING = 2;
    private static final int STATUS_PAUSE = 3;
    private static final int STATUS_COMPLETED = 4;

    /**
     * Starts in wait. Every state method below sets it, and the click handler reads it to pick the
     * next step.
     */
    private int status = STATUS_WAIT;
    private int mSize;
    private int mColor;
    private ImageView button;
    private CircleProgressView mCircleView;
    private OnDownloadProgressListener onDownloadProgressListener;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
            // mSize becomes both the width and the height of the ring; with no cpb_size it is 0.
            mSize = ta.getDimensionPixelSize(R.styleable.CircleProgressBar_cpb_size, 0);
            mColor = ta.getColor(R.styleable.CircleProgressBar_cpb_stroke_color, Color.BLACK);

            //外测圆弧大小
            int outRadius = mSize / 2;
            if (ta.hasValue(R.styleable.CircleProgressBar_cpb_out_radius)) {
                outRadius = ta.getDimensionPixelSize(R.styleable.CircleProgressBar_cpb_out_radius, 0);
            }
            //外测圆弧线宽
            int outWidth = ta.getDimensionPixelSize(R.styleable.CircleProgressBar_cpb_out_width, 1);

            //初始角度
            float outStart = ta.getFloat(R.styleable.CircleProgressBar_cpb_out_start, -90);
            float outSweep = ta.getFloat(R.styleable.CircleProgressBar_cpb_out_sweep, 360);

            //内侧圆弧大小
            int inRadius = outRadius;
            if (ta.hasValue(R.styleable.CircleProgressBar_cpb_in_radius)) {
                inRadius = ta.getDimensionPixelSize(R.styleable.CircleProgressBar_cpb_in_radius, 0);
            }
            //内测圆弧线宽
            int inWidth = outWidth * 2;
            if (ta.hasValue(R.styleable.CircleProgressBar_cpb_in_width)) {
                inWidth = ta.getDimensionPixelSize(R.styleable.CircleProgressBar_cpb_in_width, 0);
            }
            //初始角度
            float inStart = outStart;
            if (ta.hasValue(R.styleable.CircleProgressBar_cpb_in_start)) {
                inStart = ta.getFloat(R.styleable.CircleProgressBar_cpb_in_start, 0);
            }
            // The inner sweep defaults to 45 degrees until progress or a state method overwrites
            // it.
            float inSweep = ta.getFloat(R.styleable.CircleProgressBar_cpb_in_sweep, 45);

            mCircleView = new CircleProgressView(context, mSize);
            mCircleView.setOutSize(outRadius, outWidth);
            mCircleView.setOutSideColor(mColor);
            mCircleView.setOutSideStart(outStart);
            mCircleView.setOutSweepAngle(outSweep);

            mCircleView.setInSize(inRadius, inWidth);
            mCircleView.setInSideColor(mColor);
            mCircleView.setInSideStart(inStart);
            mCircleView.setInSweepAngle(inSweep);

            // The ring is sized exactly mSize square, and the icon is centred over it at its own
            // size.
            LayoutParams layoutParams = new LayoutParams(mSize, mSize);
            mCircleView.setLayoutParams(layoutParams);
            addView(mCircleView);

            button = new ImageView(context);
            LayoutParams btnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            btnLayoutParams.gravity = Gravity.CENTER;
            button.setLayoutParams(btnLayoutParams);
            button.setImageResource(R.drawable.icon_cache_status_to_start);
            addView(button);

            // Released after the last attribute read.
            ta.recycle();

            setOnClickListener(v -> {
                // From wait the listener hears onStart, and from pause it hears onResume. The
                // spinner starts either way, even when no listener is set.
                if (status == STATUS_PAUSE || status == STATUS_WAIT) {
                    if (onDownloadProgressListener != null) {
                        if (status == STATUS_WAIT) {
                            onDownloadProgressListener.onStart();
                        } else {
                            onDownloadProgressListener.onResume();
                        }
                    }
                    loading();
                } else if (status == STATUS_DOWNLOADING) {
                    if (onDownloadProgressListener != null) {
                        onDownloadProgressListener.onPause();
                    }
                    pause();
                }
            });
        }
    }

    public void loading() {
        // A 350-degree outer arc leaves a 10-degree gap so the rotation is visible, and the inner
        // arc is emptied.
        mCircleView.setOutSweepAngle(350);
        mCircleView.setInSweepAngle(0);
        mCircleView.invalidate();
        // Spins about the view's centre once per second without end. With setFillAfter false, the
        // view returns to its unrotated position when the animation is cleared.
        RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setFillAfter(false);
        animation.setRepeatCount(Animation.INFINITE);
        mCircleView.startAnimation(animation);
        status = STATUS_LOADING;
        // GONE hides the icon for the whole spin.
        button.setVisibility(GONE);
    }

    public void progress(float progress) {
        // Only the first update after another state switches mode: it shows the pause icon, stops
        // the spinner and draws a full outer track.
        if (status != STATUS_DOWNLOADING) {
            status = STATUS_DOWNLOADING;
            button.setVisibility(VISIBLE);
            button.setImageResource(R.drawable.icon_cache_status_to_pause);
            mCircleView.clearAnimation();
            mCircleView.setOutSweepAngle(360);
        }
        // progress is a fraction of the whole, so 0.25 gives a 90-degree inner arc.
        mCircleView.setInSweepAngle(360 * progress);
        mCircleView.invalidate();
    }

    public void reset() {
        // Returns to wait with an empty inner arc and the download icon, so the next click calls
        // onStart.
        stopSpinner();
        mCircleView.setInSweepAngle(0);
        mCircleView.invalidate();
        button.setImageResource(R.drawable.icon_cache_status_to_download);
        button.setVisibility(VISIBLE);
        status = STATUS_WAIT;
    }

    /**
     * A spinner still running from loading() stops; the full outer ring is restored only then.
     */
    private void stopSpinner() {
        if (mCircleView.getAnimation() != null) {
            mCircleView.clearAnimation();
            mCircleView.setOutSweepAngle(360);
        }
    }

    public void toCompleted() {
        // Reaches the same end state as completed, but the icon scales up from nothing about its
        // centre over 200 ms and keeps its full size afterwards.
        status = STATUS_COMPLETED;
        stopSpinner();
        mCircleView.setInSweepAngle(0);
        mCircleView.invalidate();
        ScaleAnimation scaleIn = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setDuration(200);
        scaleIn.setFillAfter(true);
        button.startAnimation(scaleIn);
        button.setImageResource(R.drawable.icon_cache_status_completed);
        button.setVisibility(VISIBLE);
    }

    public void completed() {
        status = STATUS_COMPLETED;
        stopSpinner();
        mCircleView.setInSweepAngle(0);
        mCircleView.invalidate();
        button.setImageResource(R.drawable.icon_cache_status_completed);
        button.setVisibility(VISIBLE);
    }

    public void pause() {
        // Only the status and the icon change, so the inner arc keeps showing the last progress
        // while paused; the next click runs loading, which empties it.
        status = STATUS_PAUSE;
        button.setVisibility(VISIBLE);
        button.setImageResource(R.drawable.icon_cache_status_to_start);
    }

    public interface OnDownloadProgressListener {
        void onResume();

        void onStart();

        void onPause();
    }

    public void setOnDownloadProgressListener(OnDownloadProgressListener onDownloadProgressListener) {
        this.onDownloadProgressListener = onDownloadProgressListener;
    }
}
