/*
 * Loads course themes or course packages for the list view, either everything or only those a
 * given user belongs to. For a user, it first fetches that user's course memberships, gathers
 * distinct theme or package ids from each membership's course, then queries those ids; otherwise
 * it calls the repository's queryIndex with 0 and 100. Work runs on the io scheduler and results
 * arrive on the main thread, where the view first stops loading and then gets data or an error
 * message. Repositories for themes and packages are created on first use.
 */
package com.norvatec.college.ui.courses.serieslist;

import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseChapter;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.CoursePackage;
import com.norvatec.college.data.bean.CourseTheme;
import com.norvatec.college.data.source.CourseMemberRepository;
import com.norvatec.college.data.source.CoursePackageRepository;
import com.norvatec.college.data.source.CourseThemeRepository;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.utils.CollectionUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CourseSeriesListPresenter extends BasePresenter {

    private final ICourseSeriesListView mCourseSeriesListView;


    /**
     * Fixed at construction; loadData uses it to decide whether packages or themes are fetched.
     */
    private final boolean isPackage;
    private CoursePackageRepository mCoursePackageRepository;
    private CourseThemeRepository mCourseThemeRepository;


    /**
     * 是否查看我的课程
     */
    private final Integer mUid;
    private CourseMemberRepository mCourseMemberRepository;


    CourseSeriesListPresenter(ICourseSeriesListView view, Integer uid, boolean isPackage) {
        this.mCourseSeriesListView = view;
        this.mUid = uid;
        this.isPackage = isPackage;

        // Created eagerly since both query paths use it when the uid is positive.
        mCourseMemberRepository = CourseMemberRepository.create();
    }

    public void loadData() {
        if (isPackage) {
            queryPackages();
        } else {
            queryThemes();
        }
    }


    private void queryThemes() {
        if (mCourseThemeRepository == null) {
            mCourseThemeRepository = CourseThemeRepository.create();
        }

        Flowable<List<CourseTheme>> themeFlowable;
        if (mUid > 0) {
            // Memberships with no course, courses with no themes and themes with a null id are
            // skipped; the HashSet drops themes reached through several courses.
            Flowable<Set<Integer>> themeIdsFlowable = mCourseMemberRepository.queryMyAll(mUid).map(courseMembers -> {
                Set<Integer> themeIds = new HashSet<>();
                for (CourseMember courseMember : courseMembers) {
                    Course course = courseMember.getSquirrelCourse();
                    if (course != null) {
                        List<CourseTheme> themes = course.getSquirrelCourseThemes();
                        if (!CollectionUtils.isEmpty(themes)) {
                            for (CourseTheme theme : themes) {
                                Integer id = theme.getId();
                                if (id != null) {
                                    themeIds.add(id);
                                }
                            }
                        }
                    }
                }
                return themeIds;
            });
            // flatMap turns the id set into a theme query, so a user with no themes still triggers
            // a query with an empty set.
            themeFlowable = themeIdsFlowable.flatMap(themeIds -> mCourseThemeRepository.query(themeIds));
        } else {
            themeFlowable = mCourseThemeRepository.queryIndex(0, 100);
        }
        // Only one of the two flowables is subscribed; an error from either the membership query
        // or the theme query reaches the error handler.
        Disposable subscribe = themeFlowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(courseThemes -> {
                    // hideLoading comes before setData and showError in both branches so the
                    // refresh indicator stops whatever the outcome.
                    mCourseSeriesListView.hideLoading();
                    mCourseSeriesListView.setData(courseThemes);
                }, e -> {
                    mCourseSeriesListView.hideLoading();
                    mCourseSeriesListView.showError(e.getMessage());
                });
        addSubscription(subscribe);
    }

    private void queryPackages() {
        if (mCoursePackageRepository == null) {
            mCoursePackageRepository = CoursePackageRepository.create();
        }

        Flowable<List<CoursePackage>> packageFlowable;
        if (mUid > 0) {
            // Package ids come from the chapters of each member course, e.g. chapters with package
            // ids 3, 3, null and 7 yield the set {3, 7}.
            Flowable<Set<Integer>> packageIdsFlowable = mCourseMemberRepository.queryMyAll(mUid).map(courseMembers -> {
                Set<Integer> packageIds = new HashSet<>();
                for (CourseMember courseMember : courseMembers) {
                    Course course = courseMember.getSquirrelCourse();
                    if (course != null) {
                        List<CourseChapter> chapters = course.getSquirrelCourseChapters();
                        if (!CollectionUtils.isEmpty(chapters)) {
                            for (CourseChapter chapter : chapters) {
                                Integer id = chapter.getSquirrelCoursePackageId();
                                if (id != null) {
                                    packageIds.add(id);
                                }
                            }
                        }
                    }
                }
                return packageIds;
            });
            packageFlowable = packageIdsFlowable.flatMap(packageIds -> mCoursePackageRepository.query(packageIds));
        } else {
            packageFlowable = mCoursePackageRepository.queryIndex(0, 100);
        }
        Disposable subscribe = packageFlowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(packages -> {
                    mCourseSeriesListView.hideLoading();
                    mCourseSeriesListView.setData(packages);
                }, e -> {
                    mCourseSeriesListView.hideLoading();
                    mCourseSeriesListView.showError(e.getMessage());
                });
        addSubscription(subscribe);
    }
}
