package com.norvatec.college.ui.chat;

import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.data.bean.IMMessage;
import com.norvatec.college.ui.base.BaseView;

import java.util.List;

/**
 * View of a live room's chat; ChatPresenter calls these on the main thread.
 */
public interface IChatView extends BaseView {

    void showLoading(String message);

    void hideLoading();

    void showError(String error);

    void setCourseData(Course course, CourseMember courseMember, List<CourseQuestion> courseQuestions);

    /**
     * First load: lastPosition is the row saved on the previous visit, or -1.
     */
    void setMessages(List<IMMessage> messages, int lastPosition, boolean onlyTeacher);

    /**
     * Replaces the whole list, e.g. after the teacher-only filter changed.
     */
    void setMessages(List<IMMessage> messages);

    void addMessages(List<IMMessage> imMessages);

    void setTalkStatus(boolean canTalk);

    void setPreviewImages(List<String> images, String curPositionUrl);

    void playTheVoice(IMMessage message);

    void onPayCancel();
}
