/*
 * Marks the register screen's view as the shared login view contract and adds no methods.
 */
package com.norvatec.college.ui.user.register;

import com.norvatec.college.ui.user.base.IBaseLoginView;

public interface IRegisterView extends IBaseLoginView {
}
