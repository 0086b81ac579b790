package com.norvatec.college.ui.cache.themes;

import com.norvatec.college.data.bean.PackageCache;
import com.norvatec.college.ui.base.BaseView;

import java.util.List;

/**
 * View of the cached packages list.
 */
public interface ICacheThemesView extends BaseView {

    void setData(List<PackageCache> packageCaches);

    /**
     * Shows the outcome of a delete.
     */
    void delCacheTip(String tip);

    void loading(String tip);

    void hideLoading();
}
