/*
 * Presenter for the splash screen that holds its view and adds no calls of its own.
 */
package com.norvatec.college.ui.splash;

import com.norvatec.college.ui.base.BasePresenter;

public class SplashPresenter extends BasePresenter {

    private final ISplashView mSplashView;

    SplashPresenter(ISplashView view) {
        mSplashView = view;
    }

}
