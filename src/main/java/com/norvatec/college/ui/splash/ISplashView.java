/*
 * Splash view contract whose one call moves on past the splash screen.
 */
package com.norvatec.college.ui.splash;

import com.norvatec.college.ui.base.BaseView;

/**
 * 启动页
 *
 */
public interface ISplashView extends BaseView {
    void toNextPage();
}
