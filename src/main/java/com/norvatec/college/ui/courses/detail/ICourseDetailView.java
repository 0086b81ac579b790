package com.norvatec.college.ui.courses.detail;

import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.ui.base.BaseView;

/**
 * View of the course detail screen; CourseDetailPresenter calls these on the main thread.
 */
public interface ICourseDetailView extends BaseView {

    void showLoading(String message);

    void hideLoading();

    void showError(String message);

    void onPaySuccess();

    void onPayCancel();

    /**
     * member is CourseMember.NULL when the user has not joined the course.
     */
    void setData(Course course, CourseMember member);
}
