/*
 * Opens the login screen and builds its LoginPresenter over a fresh AccountRepository, with this
 * activity as the view.
 */
package com.norvatec.college.ui.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvatec.college.R;
import com.norvatec.college.data.source.AccountRepository;
import com.norvatec.college.ui.user.base.BaseLoginActivity;

/**
 * Sign-in with phone number and captcha; all behaviour comes from BaseLoginActivity.
 */
public class LoginActivity extends BaseLoginActivity implements ILoginView {

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        // NEW_TASK lets callers start it from a context that is not an activity, such as the
        // application.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Called after setContentView, so the layout is in place before the base class's setup
        // runs.
        init(this, new LoginPresenter(this, AccountRepository.create()));
    }
}
