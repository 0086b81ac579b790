package com.norvatec.college.ui.ucenter;

import com.norvatec.college.data.bean.User;
import com.norvatec.college.ui.base.BaseView;

/**
 * View of the user center page.
 */
public interface IUCenterView extends BaseView {

    void setUser(User user);

    /**
     * Bought course count and cached course count, delivered together once both are loaded.
     */
    void setData(Long buyCount, Long cacheCount);

    void showError(String message);
}
