/*
 * Reuses BaseLoginPresenter unchanged for registration; its public constructor accepts any
 * IBaseLoginView, not only an IRegisterView.
 */
package com.norvatec.college.ui.user.register;

import com.norvatec.college.data.source.AccountRepository;
import com.norvatec.college.ui.user.base.BaseLoginPresenter;
import com.norvatec.college.ui.user.base.IBaseLoginView;

public class RegisterPresenter extends BaseLoginPresenter {

    public RegisterPresenter(IBaseLoginView view, AccountRepository accountRepository) {
        super(view, accountRepository);
    }


}
