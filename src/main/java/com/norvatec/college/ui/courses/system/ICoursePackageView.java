/*
 * The calls that CoursePackagePresenter makes to the package screen: showing and hiding loading,
 * showing errors, delivering page data, and reporting a successful payment.
 */
package com.norvatec.college.ui.courses.system;

import com.norvatec.college.data.bean.CourseChapter;
import com.norvatec.college.data.bean.CoursePackage;
import com.norvatec.college.ui.base.BaseView;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ICoursePackageView extends BaseView {
    void showLoading(String message);

    void hideLoading();

    void showError(String message);

    void setData(CoursePackage coursePackage, Float toPayMoney, List<CourseChapter> courseChapters, Set<Long> buyCourseIds, Map<Long, Integer> courseCacheStatus);

    void onPaySuccess();
}
