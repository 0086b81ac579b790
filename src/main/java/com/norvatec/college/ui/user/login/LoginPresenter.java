/*
 * Hands the login screen's view and account repository to the shared BaseLoginPresenter logic and
 * adds no behaviour of its own.
 */
package com.norvatec.college.ui.user.login;

import com.norvatec.college.data.source.AccountRepository;
import com.norvatec.college.ui.user.base.BaseLoginPresenter;

public class LoginPresenter extends BaseLoginPresenter {

    LoginPresenter(ILoginView view, AccountRepository accountRepository) {
        super(view, accountRepository);
    }
}
