package com.norvatec.college.ui.user.mod;

import com.norvatec.college.ui.base.BaseView;

/**
 * View of the profile screen that adds or completes a user's name and gender.
 */
public interface IUserInfoModView extends BaseView {

    void showLoading(String msg);

    void hideLoading();

    void showError(String message);

    /**
     * Called after the user was saved and logged in.
     */
    void navToMain();
}
