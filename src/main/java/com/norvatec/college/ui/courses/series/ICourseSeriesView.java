/*
 * Callbacks the series presenter drives: loading state, errors, delivery of loaded PageData, and
 * payment success with the bought course, or null for the whole series.
 */
package com.norvatec.college.ui.courses.series;

import com.norvatec.college.data.bean.Course;
import com.norvatec.college.ui.base.BaseView;

public interface ICourseSeriesView extends BaseView {

    void showLoading(String message);

    void setData(CourseSeriesPresenter.PageData pageData);

    void hideLoading();

    void showError(String message);

    void onPaySuccess(Course course);
}
