package com.norvatec.college.ui.cache.theme;

import com.norvatec.college.data.bean.CourseCache;
import com.norvatec.college.data.bean.PackageCache;
import com.norvatec.college.ui.base.BaseView;

import java.util.List;

/**
 * View of one cached package and its downloaded courses.
 */
public interface ICacheThemeView extends BaseView {

    void setData(PackageCache packageCache, List<CourseCache> courseCaches);

    /**
     * Shows the outcome of a delete.
     */
    void delCacheTip(String tip);

    void loading(String tip);

    void hideLoading();
}
