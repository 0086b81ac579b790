/*
 * Declares the two callbacks through which course-question results reach the view: the loaded
 * list, or an error message.
 */
package com.norvatec.college.ui.courses.questions;

import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.ui.base.BaseView;

import java.util.List;

public interface ICourseQuestionsView extends BaseView {
    void setCourseQuestions(List<CourseQuestion> questions);

    void showError(String message);
}
