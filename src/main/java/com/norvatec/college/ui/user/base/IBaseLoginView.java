/*
 * Callbacks BaseLoginPresenter uses to drive the login screen: progress, errors, the captcha
 * countdown, and the page to show after login.
 */
package com.norvatec.college.ui.user.base;

import com.norvatec.college.data.bean.User;
import com.norvatec.college.ui.base.BaseView;

/**
 * 登录界面
 *
 */
public interface IBaseLoginView extends BaseView {

    void showAskCaptcha();

    void navToMain();

    void setRefreshing(boolean refreshing);

    void showError(String message);

    void showCaptchaError(String error);

    void showNoUser(Long uid, String username);

    void addMoreInfo(User user);
}
