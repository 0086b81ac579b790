/*
 * Loads one course package page, works out how much is left to pay, and starts WeChat payments for
 * the whole package or for a single course. initData has to finish first: it fetches the package
 * and its chapters together, gathers every course id, asks which courses the user owns and what
 * cache status each has, computes the remaining price, then stores the result in mPageData and
 * hands it to ICoursePackageView.setData on the main thread. pay, the getters and
 * paySuccessRefresh all read that shared PageData, and paySuccessRefresh rewrites it locally
 * without a reload. Each subscription is registered through addSubscription.
 */
package com.norvatec.college.ui.courses.system;

import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseChapter;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.CoursePackage;
import com.norvatec.college.data.bean.WechatPay;
import com.norvatec.college.data.cache.CourseCacheHelper;
import com.norvatec.college.data.source.CourseChapterRepository;
import com.norvatec.college.data.source.CourseMemberRepository;
import com.norvatec.college.data.source.CoursePackageRepository;
import com.norvatec.college.data.source.WechatPayRepository;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.google.Optional;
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

public class CoursePackagePresenter extends BasePresenter {

    /**
     * Read once at construction, so a later account change is not seen by this presenter.
     */
    private final long mUid;

    private final Integer mId;

    private final ICoursePackageView mCoursePackageView;

    private final CoursePackageRepository mCoursePackageRepository;

    private final CourseChapterRepository mCourseChapterRepository;

    private final CourseMemberRepository mCourseMemberRepository;

    private final WechatPayRepository mWechatPayRepository;

    /**
     * Stays null until initData emits; pay and paySuccessRefresh dereference it without a check,
     * so they may only run after a successful load.
     */
    private PageData mPageData;

    private IWXAPI mWxapi;

    CoursePackagePresenter(ICoursePackageView coursePackageView, Integer id, IWXAPI api) {
        this.mCoursePackageView = coursePackageView;
        this.mId = id;
        this.mWxapi = api;
        this.mCoursePackageRepository = CoursePackageRepository.create();
        this.mCourseChapterRepository = CourseChapterRepository.create();
        this.mCourseMemberRepository = CourseMemberRepository.create();
        this.mWechatPayRepository = WechatPayRepository.create();
        this.mUid = AccountHelper.getInstance().getUid();
    }

    void initData() {
        // Both requests run on the io scheduler at the same time, and zip pairs their first
        // emissions into a single PageData.
        Disposable subscribe = Flowable
                .zip(
                        mCoursePackageRepository.get(mId).subscribeOn(Schedulers.io()),
                        mCourseChapterRepository.queryByPId(mId).subscribeOn(Schedulers.io()),
                        (coursePackage, courseChapters) -> {
                            PageData pageData = new PageData();
                            pageData.coursePackage = coursePackage;
                            pageData.courseChapters = courseChapters;
                            return pageData;

                        })
                .flatMap(pageData -> {
                    // With no chapters, buyCourseIds, courseCacheStatus and courseCount keep their
                    // defaults (null, null, 0), and the full price is charged later.
                    if (CollectionUtils.isEmpty(pageData.courseChapters)) {
                        return Flowable.just(pageData);
                    }
                    List<Long> ids = new LinkedList<>();
                    for (CourseChapter chapter : pageData.courseChapters) {
                        List<Course> courses = chapter.getSquirrelCourses();
                        if (!CollectionUtils.isEmpty(courses)) {
                            for (Course course : courses) {
                                ids.add(course.getId());
                            }
                        }
                    }
                    // A course that appears in two chapters is counted twice, because the ids are
                    // kept in a list, not a set.
                    pageData.courseCount = ids.size();
                    if (CollectionUtils.isEmpty(ids)) {
                        return Flowable.just(pageData);
                    } else {
                        // Each returned member record adds its course id to the owned set. The
                        // cache status for the same ids is then fetched, so a failure in either
                        // call reaches the error handler.
                        return mCourseMemberRepository.query(mUid, ids)
                                .map(courseMembers -> {
                                    Set<Long> buyCourseIds = new HashSet<>();
                                    for (CourseMember courseMember : courseMembers) {
                                        buyCourseIds.add(courseMember.getSquirrelCourseId());
                                    }
                                    pageData.buyCourseIds = buyCourseIds;
                                    return pageData;
                                })
                                .flatMap(pageData1 -> CourseCacheHelper.getInstance().getStatus(ids)
                                        .map(longIntegerMap -> {
                                            pageData1.courseCacheStatus = longIntegerMap;
                                            return pageData1;
                                        }));
                    }
                })
                .map(pageData -> {

                    // A missing package price counts as 0.
                    float allPrice = Optional.fromNullable(pageData.coursePackage.getPrice())
                            .or(0f);

                    // buyCourseIds is null only when no course ids were found, and in that case
                    // the whole package price is due.
                    if (pageData.buyCourseIds == null) {
                        pageData.toPayMoney = allPrice;
                    } else {

                        boolean hasBuyAll = true;
                        float toPayPrice = allPrice;
                        for (CourseChapter chapter : pageData.courseChapters) {
                            List<Course> courses = chapter.getSquirrelCourses();
                            if (!CollectionUtils.isEmpty(courses)) {

                                // The sort works in place on each chapter's list, so the view
                                // receives courses ordered with missing start times first and then
                                // by ascending start time. The sort only runs on this branch.
                                Collections.sort(courses, (o1, o2) -> {
                                    if (o1.getStartTime() != null) {
                                        if (o2.getStartTime() == null) {
                                            return 1;
                                        }

                                        if (o1.getStartTime().getTime() > o2.getStartTime().getTime()) {
                                            return 1;
                                        } else if (o1.getStartTime().getTime() == o2.getStartTime().getTime()) {
                                            return 0;
                                        } else {
                                            return -1;
                                        }
                                    } else {
                                        return o2.getStartTime() == null ? 0 : -1;
                                    }
                                });

                                // Each owned course's price, or 0 if it has none, is taken off the
                                // package price. For example, a package at 100 with owned courses
                                // at 30 and 20 and one unowned course leaves 50 to pay.
                                for (Course course : courses) {
                                    if (pageData.buyCourseIds.contains(course.getId())) {
                                        double price = Optional.fromNullable(course.getPrice()).or(0d);
                                        toPayPrice -= price;
                                    } else {
                                        hasBuyAll = false;
                                    }
                                }

                            }
                        }
                        // A null remaining price marks everything as owned, so pay does nothing
                        // and getLeftPrice returns null.
                        if (hasBuyAll) {
                            pageData.toPayMoney = null;
                        } else {
                            // Owned prices can add up to more than the package price: owning 80
                            // and 40 of a 100 package gives -20, which is clamped to 0.
                            if (toPayPrice < 0) {
                                toPayPrice = 0;
                            }
                            pageData.toPayMoney = toPayPrice;
                        }

                    }
                    return pageData;
                })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageData -> {
                    mPageData = pageData;
                    mCoursePackageView.hideLoading();
                    mCoursePackageView.setData(pageData.coursePackage, pageData.toPayMoney, pageData.courseChapters
                            , pageData.buyCourseIds, pageData.courseCacheStatus);
                }, e -> {
                    // On failure mPageData keeps its previous value, or stays null on a first
                    // load.
                    mCoursePackageView.showError(e.getMessage());
                    mCoursePackageView.hideLoading();
                });
        addSubscription(subscribe);
    }


    void pay() {
        // Payment is only started while something is left to pay.
        if (mPageData.toPayMoney != null) {
            mCoursePackageView.showLoading("正在提交中...");
            CoursePackage coursePackage = mPageData.coursePackage;
            // The float remaining price is widened to double for the payment request.
            double toPayMoney = mPageData.toPayMoney.floatValue();
            WechatPay wechatPay = WechatPay.createPackageWechatPay(mUid,
                    coursePackage.getId(), toPayMoney, coursePackage.getName());
            Disposable subscribe = mWechatPayRepository.toPay(wechatPay, mWxapi)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(replyPay -> {
                        mCoursePackageView.hideLoading();
                        mCoursePackageView.onPaySuccess();
                    }, e -> {
                        mCoursePackageView.hideLoading();
                        mCoursePackageView.showError(e.getMessage());
                    });
            addSubscription(subscribe);
        }
    }

    /**
     * Charges the course's own price and never touches mPageData, so it does not depend on
     * initData having finished.
     */
    public void payForCourse(Course course) {
        mCoursePackageView.showLoading("正在提交中...");
        WechatPay wechatPay = WechatPay.createCourseWechatPay(mUid,
                course.getId(), course.getPrice(), course.getName());
        Disposable subscribe = mWechatPayRepository.toPay(wechatPay, mWxapi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(replyPay -> {
                    mCoursePackageView.hideLoading();
                    mCoursePackageView.onPaySuccess();
                }, e -> {
                    mCoursePackageView.hideLoading();
                    mCoursePackageView.showError(e.getMessage());
                });
        addSubscription(subscribe);
    }

    public String getCoursePackageTitle() {
        return mPageData != null && mPageData.coursePackage != null ?
                mPageData.coursePackage.getName() : "";
    }

    public CoursePackage getCoursePackage() {
        return mPageData != null && mPageData.coursePackage != null ?
                mPageData.coursePackage : null;
    }

    /**
     * Returns 0 before any data has loaded, and null once everything is owned.
     */
    public Float getLeftPrice() {
        return mPageData == null ? Float.valueOf(0f) : mPageData.toPayMoney;
    }

    public int getCourseCount() {
        return mPageData == null ? 0 : mPageData.courseCount;
    }

    /**
     * Marks every course in every chapter as owned and clears the remaining price, then sends the
     * page to the view again without asking the server. buyCourseIds is non-null whenever there is
     * at least one course to add, because initData only leaves it null when no course ids exist.
     */
    public void paySuccessRefresh() {
        mPageData.toPayMoney = null;
        if (!CollectionUtils.isEmpty(mPageData.courseChapters)) {
            for (CourseChapter chapter : mPageData.courseChapters) {
                List<Course> courses = chapter.getSquirrelCourses();
                if (!CollectionUtils.isEmpty(courses)) {
                    for (Course course : courses) {
                        mPageData.buyCourseIds.add(course.getId());
                    }
                }
            }

            mCoursePackageView.setData(mPageData.coursePackage, mPageData.toPayMoney, mPageData.courseChapters
                    , mPageData.buyCourseIds, mPageData.courseCacheStatus);
        }
    }

    /**
     * Gathers everything one load produces; courseCacheStatus maps course ids to cache status and
     * is only set when at least one course exists.
     */
    private class PageData {
        CoursePackage coursePackage;
        List<CourseChapter> courseChapters;
        Set<Long> buyCourseIds;
        Float toPayMoney;
        Map<Long, Integer> courseCacheStatus;
        int courseCount;
    }
}
