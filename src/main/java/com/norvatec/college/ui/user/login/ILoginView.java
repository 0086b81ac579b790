package com.norvatec.college.ui.user.login;

import com.norvatec.college.ui.user.base.IBaseLoginView;

/**
 * View of the login screen; declares nothing beyond IBaseLoginView.
 */
public interface ILoginView extends IBaseLoginView {
}
