/*
 * Binds a sign-in form's two text inputs and three buttons into activity fields, and sends taps on
 * all three buttons to target.onClick, which gets the clicked View to tell the buttons apart. The
 * buttons are also kept in private fields so unbind can detach their listeners. unbind clears
 * every field it set and throws if it is called again.
 */
package com.norvatec.college.ui.user.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;

/**
 * Binds BaseLoginActivity's views. ButterKnife finds it for subclasses such as LoginActivity by
 * walking up to this class.
 */
public class BaseLoginActivity_ViewBinding implements Unbinder {
  private BaseLoginActivity target;

  private View captchaMsgBtnView;
  private View captchaVoiceBtnView;
  private View loginBtnView;

  /**
   * Searches the window's decor view, so binding has to wait until the content view is set.
   */
  @UiThread
  public BaseLoginActivity_ViewBinding(BaseLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseLoginActivity_ViewBinding(final BaseLoginActivity target, View source) {
    this.target = target;

    View view;
    // The field names differ from the ids: usernameEdt comes from phone_edt and mPasswordEdt from
    // checkcode_edt. Renaming either id in the layout makes binding fail with
    // IllegalStateException.
    target.usernameEdt = Utils.findRequiredViewAsType(source, R.id.phone_edt, "field 'usernameEdt'", EditText.class);
    target.mPasswordEdt = Utils.findRequiredViewAsType(source, R.id.checkcode_edt, "field 'mPasswordEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.captcha_msg_btn, "field 'captchaMsgBtn' and method 'onClick'");
    target.captchaMsgBtn = Utils.castView(view, R.id.captcha_msg_btn, "field 'captchaMsgBtn'", TextView.class);
    captchaMsgBtnView = view;
    // The click is debounced: a second tap before the next frame, on this or any other debounced
    // button, is dropped, so one press reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.captcha_voice_btn, "field 'captchaVoiceBtn' and method 'onClick'");
    target.captchaVoiceBtn = Utils.castView(view, R.id.captcha_voice_btn, "field 'captchaVoiceBtn'", TextView.class);
    captchaVoiceBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onClick'");
    target.mLoginBtn = Utils.castView(view, R.id.login_btn, "field 'mLoginBtn'", TextView.class);
    loginBtnView = view;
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
    BaseLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameEdt = null;
    target.mPasswordEdt = null;
    target.captchaMsgBtn = null;
    target.captchaVoiceBtn = null;
    target.mLoginBtn = null;

    captchaMsgBtnView.setOnClickListener(null);
    captchaMsgBtnView = null;
    captchaVoiceBtnView.setOnClickListener(null);
    captchaVoiceBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
