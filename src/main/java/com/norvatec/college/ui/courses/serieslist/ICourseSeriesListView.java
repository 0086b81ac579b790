/*
 * Callbacks the presenter uses to deliver list data, end loading and report errors.
 */
package com.norvatec.college.ui.courses.serieslist;

import com.norvatec.college.ui.base.BaseView;

import java.util.List;

public interface ICourseSeriesListView extends BaseView {
    void setData(List data);

    void hideLoading();

    void showError(String message);
}
