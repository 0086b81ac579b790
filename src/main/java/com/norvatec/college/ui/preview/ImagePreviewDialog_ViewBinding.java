/*
 * Connects a preview dialog's layout to its pager and two buttons, and sends both buttons' clicks
 * to onViewClicked, which receives the clicked View to tell save from delete. The button views are
 * also kept in private fields so unbind can detach the listeners after it clears the dialog's
 * fields.
 */
package com.norvatec.college.ui.preview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;

/**
 * Binds ImagePreviewDialog's pager and its save and delete buttons, which send their clicks to
 * target.onViewClicked.
 */
public class ImagePreviewDialog_ViewBinding implements Unbinder {
  private ImagePreviewDialog target;

  private View saveBtnView;
  private View delBtnView;

  @UiThread
  public ImagePreviewDialog_ViewBinding(final ImagePreviewDialog target, View source) {
    this.target = target;

    View view;
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.photo_preview_viewpager, "field 'mViewpager'", ImagePreviewViewPager.class);
    // findRequiredView followed by castView lets one lookup both fill the typed field and carry
    // the listener; castView throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.save_btn, "field 'mSaveBtn' and method 'onViewClicked'");
    target.mSaveBtn = Utils.castView(view, R.id.save_btn, "field 'mSaveBtn'", TextView.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.del_btn, "field 'mDelBtn' and method 'onViewClicked'");
    target.mDelBtn = Utils.castView(view, R.id.del_btn, "field 'mDelBtn'", TextView.class);
    delBtnView = view;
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
    ImagePreviewDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewpager = null;
    target.mSaveBtn = null;
    target.mDelBtn = null;

    // Removing the listeners stops the buttons from holding the anonymous listeners, which
    // reference the dialog.
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    delBtnView.setOnClickListener(null);
    delBtnView = null;
  }
}
