package com.norvatec.college.ui.courses.all;

import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CoursePackage;
import com.norvatec.college.data.bean.CourseStation;
import com.norvatec.college.data.bean.CourseTheme;
import com.norvatec.college.ui.base.BaseView;

import java.util.List;

/**
 * View of the course home screen; AllCoursesPresenter calls these on the main thread.
 */
public interface IAllCoursesView extends BaseView {

    /**
     * recentCourse is Course.NULL when this week has no course.
     */
    void setData(List<CourseTheme> courseThemes, int recentCourseCount, Course recentCourse, List<CoursePackage> coursePackages, List<CourseStation> stations);

    void hideLoading();

    void showError(String message);
}
