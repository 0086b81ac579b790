/*
 * Looks up the dialog's title and price TextViews by id and assigns them to its fields, and clears
 * them again on unbind.
 */
package com.norvatec.college.ui.courses;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatec.college.R;

public class ConfirmDialog_ViewBinding implements Unbinder {
  private ConfirmDialog target;

  @UiThread
  public ConfirmDialog_ViewBinding(ConfirmDialog target) {
    // Uses the dialog window's decor view as the root for the lookups, so the content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmDialog_ViewBinding(ConfirmDialog target, View source) {
    this.target = target;

    // Fails with an exception if the view is missing or is not a TextView.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitleTextView'", TextView.class);
    target.mPayMoneyTextView = Utils.findRequiredViewAsType(source, R.id.pay_money_text_view, "field 'mPayMoneyTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmDialog target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the dialog's view fields are null, so its setters must not be called with isInit
    // still true.
    target.mTitleTextView = null;
    target.mPayMoneyTextView = null;
  }
}
