/*
 * Connects VideoPlayerController to its inflated views. Each bound field is filled by looking up a
 * required view by id under the source view and checking its type. The full-screen and close
 * buttons also get click listeners that forward to onViewClicked. unbind undoes this exactly once,
 * nulling the fields and detaching the two listeners.
 */
package com.norvatec.college.widget.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.SeekBar;
import com.norvatec.college.widget.SuTextView;

public class VideoPlayerController_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the bindings as cleared.
     */
    private VideoPlayerController target;

    /**
     * Kept so that unbind can still detach the click listeners after the target's own fields have
     * been nulled.
     */
    private View fullScreenBtnView;
    private View closeVideoBtnView;

    @UiThread
    public VideoPlayerController_ViewBinding(VideoPlayerController target) {
        // Uses the controller itself as the view to search, since its layout is inflated into
        // itself.
        this(target, target);
    }

    @UiThread
    public VideoPlayerController_ViewBinding(final VideoPlayerController target, View source) {
        this.target = target;

        View view;
        // A missing view throws with this description in the message instead of leaving the field
        // null. The same view is then cast, stored and given a listener.
        view = Utils.findRequiredView(source, R.id.full_screen_btn, "field 'mFullScreenBtn' and method 'onViewClicked'");
        target.mFullScreenBtn = Utils.castView(view, R.id.full_screen_btn, "field 'mFullScreenBtn'", ImageView.class);
        fullScreenBtnView = view;
        // The debouncing listener suppresses rapid repeat clicks, so a double tap does not run
        // onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These views take no listener, so the lookup and the type check are done in one call.
        target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'mPlayBtn'", SuTextView.class);
        target.mAllTimeTextView = Utils.findRequiredViewAsType(source, R.id.all_time_text_view, "field 'mAllTimeTextView'", TextView.class);
        target.mProgressTimeTextView = Utils.findRequiredViewAsType(source, R.id.progress_time_text_view, "field 'mProgressTimeTextView'", TextView.class);
        target.mVoiceSeekBar = Utils.findRequiredViewAsType(source, R.id.voice_seekBar, "field 'mVoiceSeekBar'", SeekBar.class);
        target.mLivedLayout = Utils.findRequiredViewAsType(source, R.id.lived_layout, "field 'mLivedLayout'", ConstraintLayout.class);
        target.mBottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'mBottomView'", RelativeLayout.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", ProgressBar.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.close_video_btn, "field 'mCloseVideoBtn' and method 'onViewClicked'");
        target.mCloseVideoBtn = Utils.castView(view, R.id.close_video_btn, "field 'mCloseVideoBtn'", SuTextView.class);
        closeVideoBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoPlayerController target = this.target;
        // A second unbind fails fast rather than touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFullScreenBtn = null;
        target.mPlayBtn = null;
        target.mAllTimeTextView = null;
        target.mProgressTimeTextView = null;
        target.mVoiceSeekBar = null;
        target.mLivedLayout = null;
        target.mBottomView = null;
        target.mLoadingView = null;
        target.mRootView = null;
        target.mCloseVideoBtn = null;

        // Removing the listeners drops the views' references back to the controller, which the
        // anonymous listener classes hold.
        fullScreenBtnView.setOnClickListener(null);
        fullScreenBtnView = null;
        closeVideoBtnView.setOnClickListener(null);
        closeVideoBtnView = null;
    }
}
