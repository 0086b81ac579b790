package com.norvatec.college.ui.courses.record;

import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseWare;
import com.norvatec.college.ui.base.BaseView;

import java.util.List;

/**
 * View of the record screen; CourseRecordPresenter calls these on the main thread.
 */
public interface ICourseRecordView extends BaseView {

    void setData(Course course, List<CourseWare> courseWares);

    void hideLoading();

    void showLoading(boolean canTouch);

    /**
     * percent is the uploaded fraction, 0 to 1.
     */
    void showUpLoading(double percent);

    void showError(String message);

    void onPublishSuccess();

    /**
     * The upload or the save of the record failed; the view offers to publish again.
     */
    void showPublishError(String msg);
}
