/*
 * Presenter for the home screen; it only stores the view passed in.
 */
package com.norvatec.college.ui.main;

import com.norvatec.college.ui.base.BasePresenter;

/**
 * home presenter
 */
public class MainPresenter extends BasePresenter {

  private final IMainView mMainView;

  MainPresenter(IMainView view) {
    mMainView = view;
  }
  
}
