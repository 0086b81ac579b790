/*
 * Loads a course and the current user's membership of it in parallel, hands both to the view, and
 * can later re-query membership alone or start a WeChat payment. setData or setCourseId must run
 * before loadData, because the membership query always uses mCourseId. mCourse, mCourseId and
 * mCourseMember are shared by the load, the refresh, payment and an RxBus listener that patches
 * recording fields on the held course. Every Rx subscription is registered with addSubscription.
 */
package com.norvatec.college.ui.courses.detail;

import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.WechatPay;
import com.norvatec.college.data.source.CourseMemberRepository;
import com.norvatec.college.data.source.CourseRepository;
import com.norvatec.college.data.source.WechatPayRepository;
import com.norvatec.college.rxevent.CourseEvent;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.utils.LangUtils;
import com.norvatec.college.utils.rx.OnNullReturn;
import com.norvatec.college.utils.rx.RxBus;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CourseDetailPresenter extends BasePresenter {
    private final CourseRepository mCourseRepository;
    private final CourseMemberRepository mCourseMemberRepository;
    private Course mCourse;
    private CourseMember mCourseMember;
    private Long mCourseId;
    private ICourseDetailView mCourseDetailView;
    /**
     * Read once at construction from AccountHelper and used for every membership query and
     * payment.
     */
    private long mUid;
    private IWXAPI mWxapi;
    private WechatPayRepository wechatPayRepository;

    public CourseDetailPresenter(ICourseDetailView view, IWXAPI iwxapi) {
        mCourseDetailView = view;
        wechatPayRepository = WechatPayRepository.create();

        mCourseRepository = CourseRepository.create();
        mCourseMemberRepository = CourseMemberRepository.create();
        mUid = AccountHelper.getInstance().getUid();

        mWxapi = iwxapi;

        // Reacts only to "record_status_change" events, and only after a course is held. It copies
        // the recording status and duration into the held course in place without re-rendering, so
        // later reads of getCourse see the new values.
        Disposable subscribe = RxBus.getDefault()
                .toObservable(CourseEvent.class)
                .subscribe(courseEvent -> {
                    switch (courseEvent.getCmd()) {
                        case "record_status_change":
                            Course eventCourse = courseEvent.getCourse();
                            if (eventCourse != null && mCourse != null) {
                                // Ids count as matching when LangUtils.compareTo returns 0.
                                if (LangUtils.compareTo(eventCourse.getId(), mCourseId) == 0) {
                                    mCourse.setRecordStatus(eventCourse.getRecordStatus());
                                    mCourse.setRecordDuration(eventCourse.getRecordDuration());
                                }
                            }
                            break;
                    }


                });
        addSubscription(subscribe);
    }

    /**
     * Keeps both the course and its id, so loadData will not fetch the course.
     */
    public void setData(Course course) {
        mCourse = course;
        mCourseId = course.getId();
    }

    /**
     * mCourse stays null, so loadData fetches the course by this id.
     */
    public void setCourseId(Long courseId) {
        mCourseId = courseId;
    }

    public Course getCourse() {
        return mCourse;
    }

    public void loadData() {
        Flowable<Course> courseFlowable;
        if (mCourse != null) {
            courseFlowable = Flowable.just(mCourse);
        } else {
            courseFlowable = mCourseRepository.get(mCourseId);
        }

        // OnNullReturn is given CourseMember.NULL as its fallback value, the same value the view
        // tests with CourseMember.isNull.
        Flowable<CourseMember> courseMemberFlowable = mCourseMemberRepository
                .isCourseMember(mCourseId, mUid)
                .compose(new OnNullReturn<>(CourseMember.NULL));

        // zip waits for one item from each source before emitting one PageData. An error from
        // either source goes to the error handler, which hides loading and shows the message.
        // Results are delivered on the main thread and overwrite mCourse with the loaded course.
        Disposable subscribe = Flowable
                .zip(
                        courseFlowable.subscribeOn(Schedulers.io()),
                        courseMemberFlowable.subscribeOn(Schedulers.io()),
                        (course, courseMember) -> {
                            PageData pageData = new PageData();
                            pageData.course = course;
                            pageData.courseMember = courseMember;
                            return pageData;
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pageData -> {
                    mCourse = pageData.course;
                    mCourseMember = pageData.courseMember;
                    mCourseDetailView.hideLoading();
                    mCourseDetailView.setData(mCourse, mCourseMember);
                }, e -> {
                    mCourseDetailView.hideLoading();
                    mCourseDetailView.showError(e.getMessage());
                });
        addSubscription(subscribe);
    }

    /**
     * Re-queries only membership and re-renders with the course already held. A failed query
     * shows its message and keeps the page as it is.
     */
    public void refreshMember() {
        Disposable subscribe = mCourseMemberRepository
                .isCourseMember(mCourseId, mUid)
                .compose(new OnNullReturn<>(CourseMember.NULL))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(courseMember -> {
                    mCourseMember = courseMember;
                    mCourseDetailView.setData(mCourse, mCourseMember);
                }, e -> mCourseDetailView.showError(e.getMessage()));
        addSubscription(subscribe);
    }

    public CourseMember getCourseMember() {
        return mCourseMember;
    }

    /**
     * Reads the id, price and name from mCourse, so it needs a completed load or setData first.
     * Success reaches onPaySuccess, which in the activity leads to refreshMember.
     */
    public void pay() {
        mCourseDetailView.showLoading("正在提交中...");

        WechatPay wechatPay = WechatPay.createCourseWechatPay(mUid, mCourse.getId(), mCourse.getPrice(), mCourse.getName());
        Disposable subscribe = wechatPayRepository.toPay(wechatPay, mWxapi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(replyPay -> {
                    mCourseDetailView.hideLoading();
                    mCourseDetailView.onPaySuccess();
                }, e -> {
                    mCourseDetailView.hideLoading();
                    mCourseDetailView.showError(e.getMessage());
                });
        addSubscription(subscribe);
    }

    /**
     * Carries the zipped course and membership pair to the main thread in one object.
     */
    private static class PageData {
        Course course;
        CourseMember courseMember;
    }
}
