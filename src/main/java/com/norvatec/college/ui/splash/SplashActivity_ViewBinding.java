/*
 * Fills a splash screen's three view fields and makes the skip label clickable, so that a tap
 * calls target.skip() with no arguments. The label's view is kept separately so unbind can remove
 * its listener after it nulls the activity's fields.
 */
package com.norvatec.college.ui.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;

/**
 * Binds SplashActivity's views; a tap on the skip label calls target.skip().
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View skipTvView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // The label is both a field and a click source, so it is found once and then cast instead of
    // being looked up twice.
    view = Utils.findRequiredView(source, R.id.skip_tv, "field 'skipTv' and method 'skip'");
    target.skipTv = Utils.castView(view, R.id.skip_tv, "field 'skipTv'", TextView.class);
    skipTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is ignored because skip takes no parameter.
        target.skip();
      }
    });
    target.splashBottom = Utils.findRequiredViewAsType(source, R.id.splash_bottom, "field 'splashBottom'", RelativeLayout.class);
    target.splashVersion = Utils.findRequiredViewAsType(source, R.id.splash_version, "field 'splashVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.skipTv = null;
    target.splashBottom = null;
    target.splashVersion = null;

    // Detaching the listener drops its reference to the activity.
    skipTvView.setOnClickListener(null);
    skipTvView = null;
  }
}
