package com.norvatec.college.ui.chat.mixed;

import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.ui.base.BaseView;

/**
 * View of the mixed live room; LiveRoomMixedPresenter calls these on the main thread.
 */
public interface ILiveRoomMixedView extends BaseView {

    void showLoading(String msg);

    void hideLoading();

    void showError(String msg);

    /**
     * courseMember is CourseMember.NULL when the user has not joined the course.
     */
    void setData(Course course, CourseMember courseMember);

    void onPaySuccess();
}
