package com.norvatec.college.ui.main;

import com.norvatec.college.ui.base.BaseView;

/**
 * mainView
 */
public interface IMainView extends BaseView {
}
