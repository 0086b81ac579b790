/*
 * Loads the current user's course memberships for one week off the main thread and hands their
 * courses to the view, sorted by start time. The user id is read once in the constructor, so a
 * presenter keeps querying the same user for its whole life.
 */
package com.norvatec.college.ui.courses.theweek;

import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.source.CourseMemberRepository;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.utils.DateUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

/**
 * theweek course presenter
 */
public class TheWeekCoursePresenter extends BasePresenter {

  private final ITheWeekCourseView mTheWeekCourseView;
  private final long mUid;
  private CourseMemberRepository mCourseMemberRepository;

  TheWeekCoursePresenter(ITheWeekCourseView view) {
    mTheWeekCourseView = view;
    mUid = AccountHelper.getInstance().getUid();
    mCourseMemberRepository = CourseMemberRepository.create();
  }

  public void loadData() {
    Date startDate = DateUtils.getTimesWeekmorning();
    Date endDate = DateUtils.getTimesWeeknight();
    // The repository emits lists, which are flattened into single memberships. Memberships without
    // a course are dropped, and the rest are gathered into one sorted list that is delivered once,
    // on the main thread.
    Disposable subscribe = mCourseMemberRepository.query(mUid, startDate, endDate)
      .flatMap(Flowable::fromIterable)
      .filter(courseMember -> courseMember.getSquirrelCourse() != null)
      .map(CourseMember::getSquirrelCourse)
      .toSortedList((course, other) -> {
        // Courses with no start time sort first, then the rest in ascending order. For example,
        // 9:00 against 8:00 returns 1, so 9:00 lands after 8:00; equal times and both-missing
        // cases return -1.
        int result = -1;
        if (course.getStartTime() != null) {
          if (other.getStartTime() == null) {
            result = 1;
          } else if (course.getStartTime().getTime() > other.getStartTime().getTime()) {
            result = 1;
          }
        }
        return result;
      })
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(courses -> {
        mTheWeekCourseView.hideLoading();
        mTheWeekCourseView.setData(courses);
      }, throwable -> {
        mTheWeekCourseView.hideLoading();
        mTheWeekCourseView.showError(throwable.getMessage());
      });
    // Registered with BasePresenter so this subscription is kept with the presenter's others.
    addSubscription(subscribe);
  }

}
