/*
 * Binds a profile form's toolbar, name input and gender label into activity fields, and makes two
 * views clickable: the gender row calls showGender and the submit view calls commit, each without
 * arguments. Only this binding keeps the two click sources, so that unbind can remove their
 * listeners; unbind also clears the three activity fields.
 */
package com.norvatec.college.ui.user.mod;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.Toolbar;

/**
 * Binds UserInfoModActivity's views; the gender row opens the picker and submit commits.
 */
public class UserInfoModActivity_ViewBinding implements Unbinder {
  private UserInfoModActivity target;

  private View sexLayoutView;
  private View submitTextViewView;

  @UiThread
  public UserInfoModActivity_ViewBinding(UserInfoModActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoModActivity_ViewBinding(final UserInfoModActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // realname_text_view is cast to EditText, so a layout that makes it a plain TextView fails
    // binding with IllegalStateException.
    target.mRealnameTextView = Utils.findRequiredViewAsType(source, R.id.realname_text_view, "field 'mRealnameTextView'", EditText.class);
    target.mSexTextView = Utils.findRequiredViewAsType(source, R.id.sex_text_view, "field 'mSexTextView'", TextView.class);
    // Taps land on the whole row, not on the gender label inside it; the label is bound only as a
    // field.
    view = Utils.findRequiredView(source, R.id.sex_layout, "method 'showGender'");
    sexLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGender();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_text_view, "method 'commit'");
    submitTextViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind can run only once; a repeat call throws.
    UserInfoModActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRealnameTextView = null;
    target.mSexTextView = null;

    sexLayoutView.setOnClickListener(null);
    sexLayoutView = null;
    submitTextViewView.setOnClickListener(null);
    submitTextViewView = null;
  }
}
