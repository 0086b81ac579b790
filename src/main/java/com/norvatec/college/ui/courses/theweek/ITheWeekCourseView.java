/*
 * What the week-course presenter calls: deliver sorted courses, stop loading, show an error
 * message.
 */
package com.norvatec.college.ui.courses.theweek;

import com.norvatec.college.data.bean.Course;
import com.norvatec.college.ui.base.BaseView;

import java.util.List;

public interface ITheWeekCourseView extends BaseView {

  void setData(List<Course> list);

  void hideLoading();

  void showError(String tip);
}
