/*
 * Loads a course package or course theme for the series screen, works out how much of its price is
 * still unpaid, and places WeChat orders for the whole series or for a single course. initData
 * picks queryPackage or queryTheme by the isPackage flag. Each query builds a PageData on IO
 * threads, adding the ids of courses the user already has from the member repository and cache
 * statuses from CourseCacheHelper. The result is kept in mPageData on the main thread. pay, the
 * getters and paySuccessRefresh all read that shared mPageData, so they depend on a successful
 * initData; paySuccessRefresh also changes it in place and pushes it back to the view.
 */
package com.norvatec.college.ui.courses.series;

import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseChapter;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.CourseSeries;
import com.norvatec.college.data.bean.WechatPay;
import com.norvatec.college.data.cache.CourseCacheHelper;
import com.norvatec.college.data.source.CourseChapterRepository;
import com.norvatec.college.data.source.CourseMemberRepository;
import com.norvatec.college.data.source.CoursePackageRepository;
import com.norvatec.college.data.source.CourseRepository;
import com.norvatec.college.data.source.CourseThemeRepository;
import com.norvatec.college.data.source.WechatPayRepository;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.google.Optional;
import com.norvatec.college.utils.rx.RxException;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseSeriesPresenter extends BasePresenter {

    /**
     * Set at construction and fixed. It selects package queries, package orders and the
     * chapter-based refresh path instead of the theme ones.
     */
    private final boolean isPackage;
    private final ICourseSeriesView mCourseSeriesView;
    /**
     * Id of the package or theme. It is used to fetch the series and, in package mode, to fetch
     * its chapters by parent id.
     */
    private final Integer mId;
    private final CourseMemberRepository mCourseMemberRepository;
    /**
     * These four repositories are created lazily by queryPackage or queryTheme, so only the pair
     * for the current mode is ever built.
     */
    private CourseThemeRepository mCourseThemeRepository;
    private CoursePackageRepository mCoursePackageRepository;
    private CourseRepository mCourseRepository;
    private CourseChapterRepository mCourseChapterRepository;
    private final WechatPayRepository mWechatPayRepository;
    /**
     * Null until the first successful load. Each later initData replaces it whole, and
     * paySuccessRefresh changes it in place.
     */
    private PageData mPageData;
    /**
     * Read once here, so orders and membership queries keep using the uid that was current when
     * the presenter was built.
     */
    private final long mUid;
    private IWXAPI mWxapi;

    CourseSeriesPresenter(ICourseSeriesView view, Integer id, boolean isPackage, IWXAPI iwxapi) {
        mCourseSeriesView = view;
        mId = id;
        mWxapi = iwxapi;
        this.isPackage = isPackage;
        mCourseMemberRepository = CourseMemberRepository.create();
        mWechatPayRepository = WechatPayRepository.create();
        mUid = AccountHelper.getInstance().getUid();
    }

    public boolean isPackage() {
        return isPackage;
    }

    /**
     * On success the data is set on the view before loading is hidden. On failure the message is
     * shown first and mPageData keeps its previous value, which is null if nothing has loaded yet.
     */
    void initData() {
        Flowable<PageData> flowable;
        if (isPackage) flowable = queryPackage();
        else flowable = queryTheme();
        Disposable subscribe = flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageData -> {
                    mPageData = pageData;
                    mCourseSeriesView.hideLoading();
                    mCourseSeriesView.setData(pageData);
                }, e -> {
                    mCourseSeriesView.showError(RxException.create(e).getMessage());
                    mCourseSeriesView.hideLoading();
                });
        addSubscription(subscribe);
    }

    /**
     * The package and its chapters are fetched in parallel and zipped, so a failure of either one
     * fails the whole load.
     */
    private Flowable<PageData> queryPackage() {
        if (mCoursePackageRepository == null) {
            mCoursePackageRepository = CoursePackageRepository.create();
        }
        if (mCourseChapterRepository == null) {
            mCourseChapterRepository = CourseChapterRepository.create();
        }
        return Flowable.zip(mCoursePackageRepository.get(mId).subscribeOn(Schedulers.io()),
                mCourseChapterRepository.queryByPId(mId).subscribeOn(Schedulers.io()),
                (coursePackage, courseChapters) -> {
                    PageData pageData = new PageData();
                    pageData.courseSeries = coursePackage;
                    pageData.courseChapters = courseChapters;
                    return pageData;
                })
                .flatMap(pageData -> {
                    // With no chapters the data goes on with courseCount 0 and buyCourseIds null,
                    // so the price step below charges the full series price.
                    if (CollectionUtils.isEmpty(pageData.courseChapters)) {
                        return Flowable.just(pageData);
                    }
                    // Flattens the courses of all chapters into one id list; a course listed in
                    // two chapters is counted twice in courseCount.
                    List<Long> ids = new LinkedList<>();
                    for (CourseChapter chapter : pageData.courseChapters) {
                        List<Course> courses = chapter.getSquirrelCourses();
                        if (!CollectionUtils.isEmpty(courses)) {
                            for (Course course : courses) {
                                ids.add(course.getId());
                            }
                        }
                    }
                    pageData.courseCount = ids.size();
                    if (CollectionUtils.isEmpty(ids)) {
                        return Flowable.just(pageData);
                    } else {
                        // Only reached with at least one id, so buyCourseIds is non-null exactly
                        // when the package has courses. It holds the ids that have a membership
                        // record for this uid.
                        return mCourseMemberRepository
                                .query(mUid, ids)
                                .map(courseMembers -> {
                                    Set<Long> buyCourseIds = new HashSet<>();
                                    for (CourseMember courseMember : courseMembers) {
                                        buyCourseIds.add(courseMember.getSquirrelCourseId());
                                    }
                                    pageData.buyCourseIds = buyCourseIds;
                                    return pageData;
                                })
                                .flatMap(pageData1 -> CourseCacheHelper.getInstance()
                                        .getStatus(ids)
                                        .map(longIntegerMap -> {
                                            pageData1.courseCacheStatus = longIntegerMap;
                                            return pageData1;
                                        }));
                    }
                })
                .map(pageData -> {
                    // The remaining price is the series price minus the price of each bought
                    // course, found by walking the chapters again. Example: a series at 100 with
                    // courses at 30, 40 and 50, the first two bought, gives 100 - 30 - 40 = 30 to
                    // pay. If all three are bought, toPayMoney is null instead, and a negative
                    // result is raised to 0.
                    double allPrice = Optional.fromNullable(pageData.courseSeries.getPrice()).or(0f);
                    // Null only when no course ids were found, so nothing is subtracted.
                    if (pageData.buyCourseIds == null) {
                        pageData.toPayMoney = allPrice;
                    } else {
                        boolean hasBuyAll = true;
                        double toPayPrice = allPrice;
                        for (CourseChapter chapter : pageData.courseChapters) {
                            List<Course> courses = chapter.getSquirrelCourses();
                            if (!CollectionUtils.isEmpty(courses)) {
                                // 根据课程开始时间从早到晚排序
                                Collections.sort(courses, (left, right) -> {
                                    // Courses without a start time sort before dated ones, and two
                                    // undated courses compare equal. The sort reorders each
                                    // chapter's list in place, so the view gets them in this
                                    // order.
                                    int i = -1;
                                    if (left.getStartTime() != null) {
                                        if (right.getStartTime() == null) {
                                            i = 1;
                                        } else if (left.getStartTime().getTime() > right.getStartTime().getTime()) {
                                            i = 1;
                                        } else if (left.getStartTime().getTime() == right.getStartTime().getTime()) {
                                            i = 0;
                                        }
                                    } else if (right.getStartTime() == null) {
                                        i = 0;
                                    }
                                    return i;
                                });
                                for (Course course : courses) {
                                    if (pageData.buyCourseIds.contains(course.getId())) {
                                        // A bought course with no price subtracts nothing.
                                        double price = Optional.fromNullable(course.getPrice()).or(0.0d);
                                        toPayPrice -= price;
                                    } else {
                                        hasBuyAll = false;
                                    }
                                }
                            }
                        }
                        // Null marks a fully bought package; pay then does nothing and
                        // getLeftPrice returns 0.
                        if (hasBuyAll) {
                            pageData.toPayMoney = null;
                        } else {
                            if (toPayPrice < 0) {
                                toPayPrice = 0;
                            }
                            pageData.toPayMoney = toPayPrice;
                        }
                    }
                    return pageData;
                });
    }

    /**
     * Fetches the theme first, then fetches the member records and the full course records for the
     * theme's course ids in parallel.
     */
    private Flowable<PageData> queryTheme() {
        if (mCourseRepository == null) {
            mCourseRepository = CourseRepository.create();
        }
        if (mCourseThemeRepository == null) {
            mCourseThemeRepository = CourseThemeRepository.create();
        }
        return mCourseThemeRepository.get(mId)
                .flatMap(courseTheme -> {
                    List<Course> courseids = courseTheme.getSquirrelCourses();
                    PageData pageData = new PageData();
                    pageData.courseSeries = courseTheme;
                    // Counts the theme's own course entries before the full course records are
                    // fetched.
                    pageData.courseCount = courseids.size();
                    if (CollectionUtils.isEmpty(courseids)) {
                        return Flowable.just(pageData);
                    } else {
                        List<Long> ids = new LinkedList<>();
                        for (Course course : courseids) {
                            ids.add(course.getId());
                        }
                        // The pricing below walks the course records returned here, not the
                        // theme's own list.
                        return Flowable.zip(mCourseMemberRepository.query(mUid, ids).subscribeOn(Schedulers.io()),
                                mCourseRepository.query(ids).subscribeOn(Schedulers.io()),
                                (courseMembers, courses) -> {
                                    Set<Long> buyCourseIds = new HashSet<>();
                                    for (CourseMember courseMember : courseMembers) {
                                        buyCourseIds.add(courseMember.getSquirrelCourseId());
                                    }
                                    pageData.buyCourseIds = buyCourseIds;
                                    pageData.courses = courses;
                                    return pageData;
                                })
                                .flatMap(pageData1 -> CourseCacheHelper.getInstance()
                                        .getStatus(ids)
                                        .map(longIntegerMap -> {
                                            pageData1.courseCacheStatus = longIntegerMap;
                                            return pageData1;
                                        }));
                    }
                }).map(pageData -> {
                    // Unlike the package path, a theme with no course records gets a null
                    // toPayMoney, so it cannot be paid for as a whole.
                    if (CollectionUtils.isEmpty(pageData.courses)) {
                        pageData.toPayMoney = null;
                    } else {
                        // Same subtraction as for packages. Example: a theme at 80 with courses at
                        // 20 and 30, only the first bought, leaves 60; with both bought the result
                        // is null.
                        double allPrice = Optional.fromNullable(pageData.courseSeries.getPrice()).or(0f);
                        if (pageData.buyCourseIds == null) {
                            pageData.toPayMoney = allPrice;
                        } else {
                            boolean hasBuyAll = true;
                            double toPayPrice = allPrice;
                            for (Course course : pageData.courses) {
                                if (pageData.buyCourseIds.contains(course.getId())) {
                                    double price = Optional.fromNullable(course.getPrice()).or(0.0d);
                                    toPayPrice -= price;
                                } else {
                                    hasBuyAll = false;
                                }
                            }
                            if (hasBuyAll) {
                                pageData.toPayMoney = null;
                            } else {
                                if (toPayPrice < 0) {
                                    toPayPrice = 0;
                                }
                                pageData.toPayMoney = toPayPrice;
                            }
                        }
                    }
                    return pageData;
                });
    }

    /**
     * Pays the remaining series amount and does nothing when toPayMoney is null. It needs loaded
     * data; the order is a package or a theme order as the mode says. onPaySuccess(null) tells
     * the view the whole series was bought.
     */
    void pay() {
        if (mPageData.toPayMoney != null) {
            mCourseSeriesView.showLoading("正在提交中...");
            CourseSeries courseSeries = mPageData.courseSeries;
            // Unboxed only after the null check above. The amount is the remaining balance, not
            // the full series price.
            double toPayMoney = mPageData.toPayMoney;
            WechatPay wechatPay = isPackage
                    ? WechatPay.createPackageWechatPay(mUid, courseSeries.getId(), toPayMoney, courseSeries.getName())
                    : WechatPay.createThemeWechatPay(mUid, courseSeries.getId(), toPayMoney, courseSeries.getName());
            Disposable subscribe = mWechatPayRepository.toPay(wechatPay, mWxapi)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(replyPay -> {
                        mCourseSeriesView.hideLoading();
                        // paySuccessRefresh treats a null course as the whole series being bought.
                        mCourseSeriesView.onPaySuccess(null);
                    }, e -> {
                        mCourseSeriesView.hideLoading();
                        mCourseSeriesView.showError(RxException.create(e).getMessage());
                    });
            addSubscription(subscribe);
        }
    }

    /**
     * Orders one course at its own price, apart from the series balance. On success the course
     * goes to the view; passing that same course to paySuccessRefresh lowers the balance by its
     * price.
     */
    public void payForCourse(Course course) {
        mCourseSeriesView.showLoading("正在提交中...");
        WechatPay wechatPay = WechatPay.createCourseWechatPay(mUid, course.getId(), course.getPrice(), course.getName());
        Disposable subscribe = mWechatPayRepository.toPay(wechatPay, mWxapi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(replyPay -> {
                    mCourseSeriesView.hideLoading();
                    mCourseSeriesView.onPaySuccess(course);
                }, e -> {
                    mCourseSeriesView.hideLoading();
                    mCourseSeriesView.showError(e.getMessage());
                });
        addSubscription(subscribe);
    }

    /**
     * Returns 0 both before loading and when the series is fully bought, because in both cases
     * there is no toPayMoney.
     */
    public double getLeftPrice() {
        return mPageData == null || mPageData.toPayMoney == null ? 0 : mPageData.toPayMoney;
    }

    public String getCourseSeriesTitle() {
        // Falls back to an empty title before the data has loaded.
        return mPageData == null ? "" : mPageData.courseSeries.getName();
    }

    public CourseSeries getCourseSeries() {
        return mPageData == null ? null : mPageData.courseSeries;
    }

    public int getCourseCount() {
        return mPageData == null ? 0 : mPageData.courseCount;
    }

    public PageData getPageData() {
        return mPageData;
    }

    /**
     * Applies a finished payment to the loaded data without reloading. It requires mPageData with
     * a non-null toPayMoney and buyCourseIds, because both are used directly.
     */
    public void paySuccessRefresh(Course course) {
        if (course != null) {
            // Example: with 30 left and a course price of 40 the result is -10, which is raised to
            // 0.
            mPageData.toPayMoney -= course.getPrice();
            if (mPageData.toPayMoney < 0) {
                mPageData.toPayMoney = 0d;
            }
            mPageData.buyCourseIds.add(course.getId());
        } else if (isPackage) {
            // The whole package is paid, so nothing remains to pay.
            mPageData.toPayMoney = null;
            if (CollectionUtils.isEmpty(mPageData.courseChapters)) return;
            for (CourseChapter chapter : mPageData.courseChapters) {
                List<Course> courses = chapter.getSquirrelCourses();
                if (!CollectionUtils.isEmpty(courses)) {
                    for (Course item : courses) {
                        mPageData.buyCourseIds.add(item.getId());
                    }
                }
            }
        } else {
            // A theme purchase clears the balance and marks each loaded course record as bought.
            mPageData.toPayMoney = null;
            if (CollectionUtils.isEmpty(mPageData.courses)) return;
            for (Course item : mPageData.courses) {
                mPageData.buyCourseIds.add(item.getId());
            }
        }
        // Pushes the changed PageData back to the view in every branch that reaches this line.
        mCourseSeriesView.setData(mPageData);
    }


    /**
     * State of one loaded series screen. It is built by queryPackage or queryTheme, held by the
     * presenter and passed to the view.
     */
    protected static class PageData {
        CourseSeries courseSeries;

        // course pageData
        List<Course> courses;

        // package pageData
        List<CourseChapter> courseChapters;

        // all
        Map<Long, Integer> courseCacheStatus;

        /**
         * Total course entries: across all chapters for a package, or the size of the theme's
         * course list.
         */
        int courseCount;
        /**
         * Ids of courses the user has a membership record for; null when no ids were queried.
         */
        Set<Long> buyCourseIds;
        /**
         * Amount still to pay for the whole series, never below 0. It is null when nothing remains
         * or, for themes, when there are no course records.
         */
        Double toPayMoney;
    }
}
