/*
 * Shared phone-and-captcha login screen for subclasses. A subclass calls init with the activity
 * and a BaseLoginPresenter after its layout is set, and before the first onResume, because
 * onResume uses the bound views and mCaptchaHelper. init binds the views, signs out any stored
 * account, restores the last phone number and installs text watchers. These enable the captcha
 * buttons only for a valid phone number, and the login button only when a captcha is also entered.
 * CaptchaHelper's countdown drives the resend label through a listener that is attached in
 * onResume and removed in onPause. Clicks ask the presenter for an SMS or voice captcha or to log
 * in, and results return through IBaseLoginView.
 */
package com.norvatec.college.ui.user.base;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatec.college.App;
import com.norvatec.college.R;
import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.common.config.AppConfig;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.sal.uc.captcha.CaptchaStyle;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.ui.main.MainActivity;
import com.norvatec.college.ui.user.mod.UserInfoModActivity;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.CaptchaHelper;
import com.norvatec.college.utils.StringUtil;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.widget.TipDialog;

import java.util.Locale;

public abstract class BaseLoginActivity extends BaseActivity implements IBaseLoginView {

    private BaseLoginPresenter mLoginPresenter;

    @BindView(R.id.phone_edt)
    EditText usernameEdt;
    /**
     * Bound to the checkcode field; its text is passed to login as the captcha.
     */
    @BindView(R.id.checkcode_edt)
    EditText mPasswordEdt;
    @BindView(R.id.captcha_msg_btn)
    TextView captchaMsgBtn;
    @BindView(R.id.captcha_voice_btn)
    TextView captchaVoiceBtn;
    @BindView(R.id.login_btn)
    TextView mLoginBtn;

    /**
     * A shared instance, so onResume can see through isRunning that a countdown started earlier is
     * still going.
     */
    private CaptchaHelper mCaptchaHelper;

    public void init(Activity activity, BaseLoginPresenter presenter) {
        ButterKnife.bind(activity);
        unlistenConnected();

        mLoginPresenter = presenter;
        bindPresenter(mLoginPresenter);

        // Any stored account is cleared every time the login screen is set up.
        AccountHelper.getInstance().loadOut();
        String username = AppConfig.getStringExtra(AppConfig.AppKey.lastUsername);

        // The watchers are installed before the restored number is set, so setText runs them and
        // the buttons match the restored text.
        initWatcher();
        usernameEdt.setText(username);
        setEditTextCursorLocationEnd(usernameEdt);

        mCaptchaHelper = CaptchaHelper.getInstance();
    }

    /**
     * Moves the cursor to the end so typing continues after the restored number.
     */
    public void setEditTextCursorLocationEnd(EditText editText) {
        Editable text = editText.getText();
        if (text != null) {
            Selection.setSelection(text, text.length());
        }
    }

    private void initWatcher() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nameText = s.toString().trim();
                if (StringUtil.isPhoneNumber(nameText)) {
                    captchaMsgBtn.setEnabled(true);
                    captchaVoiceBtn.setEnabled(true);
                    usernameEdt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_login_tel_enable, 0, 0, 0);
                } else {
                    captchaVoiceBtn.setEnabled(false);
                    captchaMsgBtn.setEnabled(false);
                    usernameEdt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_login_tel_unenable, 0, 0, 0);
                }

                // The login rule is that the phone number is valid and the captcha is non-empty;
                // the captcha watcher below applies the same rule. The captcha is not trimmed
                // here, while the click handler trims it before checking again.
                if ((!StringUtil.isPhoneNumber(nameText) || TextUtils.isEmpty(mPasswordEdt.getText().toString()))) {
                    mLoginBtn.setEnabled(false);
                } else {
                    mLoginBtn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        usernameEdt.addTextChangedListener(watcher);

        TextWatcher psdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon only reflects whether the captcha field has any text.
                if (TextUtils.isEmpty(s.toString())) {
                    mPasswordEdt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_login_password_unenable, 0, 0, 0);
                } else {
                    mPasswordEdt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_login_password_enable, 0, 0, 0);
                }
                if (!StringUtil.isPhoneNumber(usernameEdt.getText().toString().trim()) || TextUtils.isEmpty(mPasswordEdt.getText().toString())) {
                    mLoginBtn.setEnabled(false);
                } else {
                    mLoginBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mPasswordEdt.addTextChangedListener(psdWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no countdown running, both captcha buttons are re-enabled and the label reset;
        // during a countdown, the ticks keep them disabled.
        if (!mCaptchaHelper.isRunning()) {
            captchaVoiceBtn.setEnabled(true);
            captchaMsgBtn.setEnabled(true);
            captchaMsgBtn.setText(R.string.login_captcha_tv);
        }
        // Attached here and removed in onPause, so countdown callbacks only update the screen
        // while it is in the foreground.
        mCaptchaHelper.setOnCaptchaLister(captchaListener);

        // Recomputed here because the fields may have changed while the screen was away.
        mLoginBtn.setEnabled(StringUtil.isPhoneNumber(usernameEdt.getText().toString().trim())
                && !TextUtils.isEmpty(mPasswordEdt.getText().toString()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptchaHelper.setOnCaptchaLister(null);
    }

    private CaptchaHelper.OnCaptchaListener captchaListener = new CaptchaHelper.OnCaptchaListener() {
        @Override
        public void onTimeStart() {

        }

        @Override
        public void onTimeTick(final int count) {
            captchaVoiceBtn.setEnabled(false);
            captchaMsgBtn.setEnabled(false);
            // For example, a count of 45 shows "45秒后重新发送", meaning the captcha can be resent after
            // 45 seconds.
            captchaMsgBtn.setText(String.format(Locale.getDefault(), "%d秒后重新发送", count));
        }

        @Override
        public void onTimeFinish() {
            captchaVoiceBtn.setEnabled(true);
            captchaMsgBtn.setEnabled(true);
            captchaMsgBtn.setText(R.string.login_captcha_tv);
        }
    };

    @Override
    public void showAskCaptcha() {
        // Called after a captcha request succeeds; the countdown then reports through
        // captchaListener.
        mCaptchaHelper.startCount();
    }

    @Override
    public void navToMain() {
        // All open activities are cleared before the main screen starts, so Back does not lead
        // back to login.
        App.clearAllActivity();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            AppCompat.showRefreshing(this);
        } else {
            AppCompat.hideRefreshing(this);
        }
    }

    @Override
    public void showError(String message) {
        Toast.show(this, message);
    }

    @Override
    public void showCaptchaError(String error) {
        TipDialog.Builder.newInstance(this).setMessage(error)
                .setPositiveButton("语音验证码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number is read again when the user taps, so the voice captcha goes
                        // to whatever number is in the field at that moment.
                        String phoneNum = usernameEdt.getText().toString().trim();
                        mLoginPresenter.getCaptcha(phoneNum, CaptchaStyle.voice);
                    }
                })
                .setNegativeButton("取消")
                .show();
    }

    @Override
    public void showNoUser(Long uid, String username) {
        // Only the id and phone number are known here, so a new User carrying just those is sent
        // to the info screen with the flag true.
        User usr = new User();
        usr.setId(uid);
        usr.setTelephone(username);
        UserInfoModActivity.start(this, usr, true);
    }

    @Override
    public void addMoreInfo(User user) {
        // The fetched user is passed whole, with the flag false.
        UserInfoModActivity.start(this, user, false);
    }

    @OnClick({R.id.captcha_msg_btn, R.id.captcha_voice_btn, R.id.login_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.captcha_msg_btn:
            case R.id.captcha_voice_btn:
                String phoneNum = usernameEdt.getText().toString().trim();
                // SMS and voice requests share this number check and differ only in the
                // CaptchaStyle passed.
                if (StringUtil.isPhoneNumber(phoneNum)) {
                    if (R.id.captcha_voice_btn == view.getId()) {
                        mLoginPresenter.getCaptcha(phoneNum, CaptchaStyle.voice);
                    } else {
                        mLoginPresenter.getCaptcha(phoneNum, CaptchaStyle.sms);
                    }
                } else {
                    Toast.show(this, "请输入正确的手机号");
                }
                break;
            case R.id.login_btn:
                String username = usernameEdt.getText().toString().trim();
                if (!StringUtil.isPhoneNumber(username)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                String psd = mPasswordEdt.getText().toString().trim();
                if (TextUtils.isEmpty(psd)) {
                    showToast("请输入验证码");
                    return;
                }
                // The number is saved before the request is made, so the next init restores it
                // even if the login fails.
                AppConfig.saveStringExtra(AppConfig.AppKey.lastUsername, username);
                mLoginPresenter.login(username, psd);
                break;
            default:
                break;
        }
    }
}
