/*
 * Gives player controller layouts a shared fade helper. Every constructor runs init, which builds
 * one fade-in and one fade-out alpha animation of 500 ms each. Subclasses call showWithAnimation
 * or hiddenWithAnimation to start the matching fade on a view and set its visibility in the same
 * call.
 */
package com.norvatec.college.widget.controller;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class BasePlayerController extends RelativeLayout {

  /**
   * Built once in init and reused for every view faded in, so it is non-null after any
   * constructor.
   */
  private Animation mShowAction;
  private Animation mHiddenAction;

  public BasePlayerController(Context context) {
    super(context);
    init();
  }

  public BasePlayerController(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public BasePlayerController(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public BasePlayerController(Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
    this.mShowAction = new AlphaAnimation(0.0f, 1.0f);
    mShowAction.setDuration(500);

    this.mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
    mHiddenAction.setDuration(500);
  }

  /**
   * Starts the fade, then marks the view VISIBLE at once, so the caller does not set visibility
   * itself.
   */
  protected void showWithAnimation(View view) {
    view.startAnimation(mShowAction);
    view.setVisibility(VISIBLE);
  }

  /**
   * Uses GONE rather than INVISIBLE, so the view also gives up its layout space.
   */
  protected void hiddenWithAnimation(View view) {
    view.startAnimation(mHiddenAction);
    view.setVisibility(GONE);
  }
}
