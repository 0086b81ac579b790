/*
 * Runs the captcha and login requests for the login screen and reports through IBaseLoginView.
 * Each request turns the progress indicator on, subscribes on the io scheduler, turns the
 * indicator off on the main thread, and registers its subscription with the base presenter. Login
 * takes two steps: the phone and captcha yield an operator, which is stored and applied to the
 * network config before the user record is fetched by the operator's id. A user without a real
 * name is sent to add more info; otherwise the account, IM and third-party services are signed in
 * and the main screen opens.
 */
package com.norvatec.college.ui.user.base;

import android.text.TextUtils;

import com.norvatec.college.App;
import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.common.IMHelper;
import com.norvatec.college.data.bean.Operator;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.source.AccountRepository;
import com.norvatec.college.sal.uc.Role;
import com.norvatec.college.sal.uc.captcha.CaptchaStyle;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.utils.rx.RxException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 登录界面
 *
 */
public class BaseLoginPresenter extends BasePresenter {
    private final AccountRepository mAccountRepository;
    private final IBaseLoginView mView;

    public BaseLoginPresenter(IBaseLoginView view, AccountRepository accountRepository) {
        mView = view;
        mAccountRepository = accountRepository;
    }

    public void getCaptcha(String tel, CaptchaStyle action) {
        mView.setRefreshing(true);
        Disposable disposable = mAccountRepository.getCaptcha(tel, action).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    mView.showAskCaptcha();
                    mView.setRefreshing(false);
                }, e -> {
                    RxException ex = RxException.create(e);
                    // Hitting the SMS limit, which the message gives as three a day, opens a
                    // dialog offering a voice captcha; other errors show the raw exception
                    // message.
                    if (ex.getCode() == RxException.CODE_UC_SMS_MORE_THAN_TREE) {
                        mView.showCaptchaError("短信验证码一天不允许超过3次\n请使用语音验证码");
                    } else {
                        mView.showError(e.getMessage());
                    }
                    mView.setRefreshing(false);
                });
        addSubscription(disposable);
    }

    public void login(String tel, String captcha) {
        mView.setRefreshing(true);
        Disposable disposable = mAccountRepository.login(Role.squirrel, tel, captcha)
                .flatMap(operator -> {
                    // The operator is stored before the user query, so the error branch can still
                    // read it through getOperator if that query fails.
                    AccountHelper.getInstance().optLogin(operator);
                    App.updateNetConfig(operator);

                    return mAccountRepository.queryById(operator.getOptId());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    mView.setRefreshing(false);
                    // An empty real name means the profile is incomplete, so no account login, IM
                    // login or navigation happens yet.
                    if (TextUtils.isEmpty(user.getRealName())) {
                        mView.addMoreInfo(user);
                    } else {
                        AccountHelper.getInstance().login(user);
                        IMHelper.getInstance().login(user.getId(), user.getTIMUsername());

                        App.updateThirdPart(user);

                        mView.navToMain();
                    }
                }, e -> {
                    RxException ex = RxException.create(e);
                    mView.setRefreshing(false);
                    Operator opt = AccountHelper.getInstance().getOperator();
                    // A no-data error with a stored operator means no user record exists yet, so
                    // the view is given the operator's id and username to create one.
                    if (ex.getCode() == RxException.CODE_NO_DATA && opt != null) {
                        mView.showNoUser(opt.getOptId(), opt.getUsername());
                    } else {
                        mView.showError(e.getMessage());
                    }
                });
        addSubscription(disposable);
    }
}
