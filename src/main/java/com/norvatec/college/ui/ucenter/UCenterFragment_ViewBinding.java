/*
 * Binds a user-center fragment's avatar, name, tag, refresh layout and two count labels. Taps on
 * both count labels and on the exit button go to target.onViewClicked, which must tell them apart
 * by the View passed in. The three clickable views are kept in private fields so unbind can detach
 * each listener; the exit button has no field on the fragment, so only this binding holds it.
 * unbind may be called once, and afterwards every fragment field it set is null.
 */
package com.norvatec.college.ui.ucenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.PullRefreshLayout;
import com.norvatec.college.widget.SuTextView;

/**
 * Binds UCenterFragment's views; the two counts and the exit button send their clicks to
 * target.onViewClicked.
 */
public class UCenterFragment_ViewBinding implements Unbinder {
  private UCenterFragment target;

  /**
   * Each of these holds a clickable view only so that unbind can detach its listener.
   */
  private View courseCountTextViewView;
  private View cacheCountTextViewView;
  private View exitBtnView;

  @UiThread
  public UCenterFragment_ViewBinding(final UCenterFragment target, View source) {
    this.target = target;

    View view;
    target.mUserAvatarImg = Utils.findRequiredViewAsType(source, R.id.user_avatar_img, "field 'mUserAvatarImg'", ImageView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'mUserNameTv'", TextView.class);
    target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mPullRefreshLayout'", PullRefreshLayout.class);
    target.mUserTagTextView = Utils.findRequiredViewAsType(source, R.id.user_tag_text_view, "field 'mUserTagTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.course_count_text_view, "field 'mCourseCountTextView' and method 'onViewClicked'");
    // castView throws IllegalStateException if the view found is not a SuTextView, so the layout
    // must use that widget for this id.
    target.mCourseCountTextView = Utils.castView(view, R.id.course_count_text_view, "field 'mCourseCountTextView'", SuTextView.class);
    courseCountTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cache_count_text_view, "field 'mCacheCountTextView' and method 'onViewClicked'");
    target.mCacheCountTextView = Utils.castView(view, R.id.cache_count_text_view, "field 'mCacheCountTextView'", SuTextView.class);
    cacheCountTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The exit button is bound only as a click source; no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.exit_btn, "method 'onViewClicked'");
    exitBtnView = view;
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
    UCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAvatarImg = null;
    target.mUserNameTv = null;
    target.mPullRefreshLayout = null;
    target.mUserTagTextView = null;
    target.mCourseCountTextView = null;
    target.mCacheCountTextView = null;

    // Listener removal follows the clearing of the fragment fields, and the order does not matter
    // because neither step reads values the other changes.
    courseCountTextViewView.setOnClickListener(null);
    courseCountTextViewView = null;
    cacheCountTextViewView.setOnClickListener(null);
    cacheCountTextViewView = null;
    exitBtnView.setOnClickListener(null);
    exitBtnView = null;
  }
}
