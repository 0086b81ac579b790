/*
 * Loads all four sections of the all-courses page in one combined request and hands them to the
 * view. loadData runs four repository queries on the io scheduler, zips their emissions into one
 * PageData, and delivers it on the Android main thread through setData followed by hideLoading.
 * Any error instead reaches showError followed by hideLoading. getRecentCourse reduces the user's
 * course memberships for the date range to the single course shown on the page's recent-course
 * card.
 */
package com.norvatec.college.ui.courses.all;

import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.CoursePackage;
import com.norvatec.college.data.bean.CourseStation;
import com.norvatec.college.data.bean.CourseTheme;
import com.norvatec.college.data.source.CourseMemberRepository;
import com.norvatec.college.data.source.CoursePackageRepository;
import com.norvatec.college.data.source.CourseThemeRepository;
import com.norvatec.college.data.source.StationRepository;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.utils.DateUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

/**
 * @func 所有课程 Presenter
 */
public class AllCoursesPresenter extends BasePresenter {
    private final IAllCoursesView mAllCoursesView;
    private final StationRepository mStationRepository;
    private CourseThemeRepository mCourseThemeRepository;
    private final CoursePackageRepository mCoursePackageRepository;
    private final CourseMemberRepository mCourseMemberRepository;
    /**
     * The user id is read once at construction, so a later account change is not seen by this
     * presenter.
     */
    private final long mUid;

    AllCoursesPresenter(IAllCoursesView view) {
        this.mAllCoursesView = view;
        this.mStationRepository = StationRepository.create();
        mCourseThemeRepository = CourseThemeRepository.create();
        mCoursePackageRepository = CoursePackageRepository.create();
        mCourseMemberRepository = CourseMemberRepository.create();
        mUid = AccountHelper.getInstance().getUid();
    }

    /**
     * Each call starts a new subscription that is handed to addSubscription. zip emits only once
     * all four sources have emitted, and an error in any source ends the whole load.
     */
    public void loadData() {
        Date startDate = DateUtils.getTimesWeekmorning();
        Date endDate = DateUtils.getTimesWeeknight();

        // Each source subscribes on the io scheduler separately, so the four queries can run in
        // parallel.
        Disposable subscribe = Flowable.zip(
                mCourseThemeRepository.queryIndex(0, 3).subscribeOn(Schedulers.io()),
                mCourseMemberRepository.query(mUid, startDate, endDate).subscribeOn(Schedulers.io()),
                mCoursePackageRepository.queryIndex(0, 3).subscribeOn(Schedulers.io()),
                mStationRepository.query().subscribeOn(Schedulers.io()),
                (courseThemes, recentCourses, coursePackages, courseStations) -> {
                    PageData pageData = new PageData();
                    pageData.courseThemes = courseThemes;
                    // The count includes every membership returned for the range, even entries
                    // without a course, while recentCourse is chosen only from those that have
                    // one.
                    pageData.recentCourseCount = recentCourses.size();
                    pageData.recentCourse = getRecentCourse(recentCourses);
                    pageData.coursePackages = coursePackages;
                    pageData.stations = courseStations;
                    return pageData;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageData -> {
                    mAllCoursesView.setData(pageData.courseThemes, pageData.recentCourseCount, pageData.recentCourse, pageData.coursePackages, pageData.stations);
                    mAllCoursesView.hideLoading();
                }, e -> {
                    mAllCoursesView.showError(e.getMessage());
                    mAllCoursesView.hideLoading();
                });
        addSubscription(subscribe);
    }

    /**
     * Splits courses at the current time: preCourse is the latest one started at or before now,
     * and nextCourse is the earliest one still to start. When start times are equal the first one
     * seen is kept, because the comparisons are strict.
     */
    private Course getRecentCourse(List<CourseMember> courseMembers) {
        Course preCourse = null, nextCourse = null;
        long currentTime = System.currentTimeMillis();
        for (CourseMember cm : courseMembers) {
            Course course = cm.getSquirrelCourse();
            if (course != null) {
                long start = course.getStartTime().getTime();
                if (currentTime < start) {
                    if (nextCourse == null) {
                        nextCourse = course;
                    } else if (start < nextCourse.getStartTime().getTime()) {
                        nextCourse = course;
                    }
                } else {
                    if (preCourse == null) {
                        preCourse = course;
                    } else if (start > preCourse.getStartTime().getTime()) {
                        preCourse = course;
                    }
                }
            }
        }

        // preCourse wins only if its status is 1; otherwise nextCourse is used when there is one.
        // With now at 100 and starts of 80 (status 1) and 120, it returns 80; if 80 had status 2
        // it returns 120; with only 80 at status 2 it still returns 80; with no courses it returns
        // Course.NULL.
        if (preCourse == null || preCourse.getStatus() != 1) {
            if (nextCourse != null) {
                preCourse = nextCourse;
            } else if (preCourse == null) {
                preCourse = Course.NULL;
            }
        }
        return preCourse;
    }

    /**
     * Carries the zip result so the main-thread consumer receives all five values in one object.
     */
    private static class PageData {
        List<CourseTheme> courseThemes;
        int recentCourseCount;
        Course recentCourse;
        List<CoursePackage> coursePackages;
        List<CourseStation> stations;
    }
}
