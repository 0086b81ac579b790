/*
 * Ties PushMessageDialog to its layout: the message text view becomes a field, and the cancel and
 * confirm buttons both send taps to the dialog's one onClick, which must tell them apart by the
 * view it receives. The constructor makes the bindings and unbind() releases them, once per
 * binding.
 */
package com.norvatec.college.ui.courses;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;

/**
 * Binds PushMessageDialog's message view and its cancel and confirm buttons.
 */
public class PushMessageDialog_ViewBinding implements Unbinder {
  private PushMessageDialog target;

  private View dialogCancelBtnView;
  private View dialogConfirmBtnView;

  @UiThread
  public PushMessageDialog_ViewBinding(PushMessageDialog target) {
    // The lookup starts at the dialog window's decor view, so every id below must be in the
    // dialog's own layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushMessageDialog_ViewBinding(final PushMessageDialog target, View source) {
    this.target = target;

    View view;
    target.mTextContentTv = Utils.findRequiredViewAsType(source, R.id.text_content_tv, "field 'mTextContentTv'", TextView.class);
    // The two buttons get no field; their views are kept only so unbind() can detach the
    // listeners.
    view = Utils.findRequiredView(source, R.id.dialog_cancel_btn, "method 'onClick'");
    dialogCancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_confirm_btn, "method 'onClick'");
    dialogConfirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PushMessageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextContentTv = null;

    // Each listener is removed before its reference is dropped, so a button that outlives the
    // dialog no longer calls back into it.
    dialogCancelBtnView.setOnClickListener(null);
    dialogCancelBtnView = null;
    dialogConfirmBtnView.setOnClickListener(null);
    dialogConfirmBtnView = null;
  }
}
