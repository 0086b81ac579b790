/*
 * Loads a course and the current user's membership for a live room, then lets the user buy the
 * course through WeChat Pay, reporting each result to the view. Either constructor stores what the
 * caller already has and then calls init, which creates the repositories and reads the signed-in
 * account. loadData combines the course and membership sources into one result and stores it in
 * mCourse and mCourseMember before passing it to the view on the main thread. pay reads mCourse,
 * so a course must have been passed in or loaded first. Every subscription goes through
 * addSubscription.
 */
package com.norvatec.college.ui.chat.mixed;

import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.bean.WechatBiz;
import com.norvatec.college.data.bean.WechatPay;
import com.norvatec.college.data.source.CourseMemberRepository;
import com.norvatec.college.data.source.CourseRepository;
import com.norvatec.college.data.source.WechatPayRepository;
import com.norvatec.college.ui.base.BasePresenter;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomMixedPresenter extends BasePresenter {

    private CourseRepository mCourseRepository;
    private CourseMemberRepository mCourseMemberRepository;
    private WechatPayRepository mWechatPayRepository;

    private User mUser;

    private Course mCourse;
    private CourseMember mCourseMember;
    private long courseId;

    private IWXAPI mWxapi;

    private ILiveRoomMixedView mLiveRoomView;

    LiveRoomMixedPresenter(ILiveRoomMixedView liveRoomView, IWXAPI wxapi, Course course, CourseMember courseMember) {
        this.mCourse = course;
        this.mWxapi = wxapi;
        // The id is copied out of the course so loadData can still fetch by id when the passed
        // course is not reused.
        this.courseId = course.getId();
        this.mCourseMember = courseMember;

        init(liveRoomView);
    }

    /**
     * With this constructor mCourse stays null until loadData succeeds, so the course is always
     * fetched.
     */
    LiveRoomMixedPresenter(ILiveRoomMixedView liveRoomView, IWXAPI wxapi, Long courseId, CourseMember courseMember) {
        this.mWxapi = wxapi;
        this.courseId = courseId;
        this.mCourseMember = courseMember;

        init(liveRoomView);
    }

    private void init(ILiveRoomMixedView liveRoomView) {
        mLiveRoomView = liveRoomView;
        mWechatPayRepository = WechatPayRepository.create();
        mCourseMemberRepository = CourseMemberRepository.create();
        mCourseRepository = CourseRepository.create();
        // The account is read once here, and its id is used by loadData when no membership was
        // passed in.
        mUser = AccountHelper.getInstance().getAccount();
    }

    public void loadData() {
        mLiveRoomView.showLoading("加载中。。。");

        Flowable<Course> courseFlowable;
        // Only a non-null course with status 2 is reused; a null course or any other status is
        // fetched again by courseId.
        if (mCourse == null ||  mCourse.getStatus() != 2) { // 课程状态为 结束直接使用传递的数据
            courseFlowable = mCourseRepository.get(courseId);
        } else {
            courseFlowable = Flowable.just(mCourse);
        }

        // CourseMember 存在，直接使用无需获取
        Flowable<CourseMember> courseMemberFlowable;
        // A null membership means none was passed, so the repository is asked with the course id
        // and the user id.
        if (mCourseMember == null) {
            courseMemberFlowable = mCourseMemberRepository.isCourseMember(courseId, mUser.getId());
        } else {
            courseMemberFlowable = Flowable.just(mCourseMember);
        }

        // zip waits for one item from each source and pairs them; if either source errors, the
        // error handler runs instead and setData is not called.
        Disposable subscribe = Flowable.zip(courseFlowable.subscribeOn(Schedulers.io()),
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
                    mLiveRoomView.hideLoading();
                    mCourse = pageData.course;
                    mCourseMember = pageData.courseMember;
                    // The membership gets the current account only when CourseMember.isNull
                    // reports it as present, so non-members are left unchanged.
                    if (!CourseMember.isNull(mCourseMember)) {
                        mCourseMember.setSquirrelMember(AccountHelper.getInstance().getAccount());
                    }
                    mLiveRoomView.setData(mCourse, mCourseMember);
                }, throwable -> {
                    mLiveRoomView.hideLoading();
                    mLiveRoomView.showError(throwable.getMessage());
                });

        addSubscription(subscribe);
    }

    public void pay() {
        mLiveRoomView.showLoading("正在提交中...");

        Course course = mCourse;
        // Price and name come from whatever course is stored at the moment of the call, which is
        // the loaded one once loadData has succeeded.
        WechatPay wechatPay = createWechatPay(mUser.getId(), course.getId(),
                course.getPrice(), course.getName());

        Disposable subscribe = mWechatPayRepository.toPay(wechatPay, mWxapi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(replyPay -> {
                    mLiveRoomView.hideLoading();
                    mLiveRoomView.onPaySuccess();
                }, throwable -> {
                    mLiveRoomView.hideLoading();
                    mLiveRoomView.showError(throwable.getMessage());
                });

        addSubscription(subscribe);
    }

    /**
     * Builds the payment request from fixed terminal, type and user-type values plus the caller's
     * money, description, course id and user id, with a single business entry.
     */
    private WechatPay createWechatPay(Long uid, Long courseId, Double money, String desc) {
        WechatPay wechatPay = new WechatPay();
        wechatPay.setTerminal("client-squirrel");
        wechatPay.setMoney(money);
        wechatPay.setUserType(2);
        wechatPay.setDesc(desc);
        wechatPay.setType(1);
        wechatPay.setSquirrelCourseId(courseId);
        wechatPay.setSquirrelMemberId(uid);

        List<WechatBiz> wechatBizList = new ArrayList<>();
        WechatBiz wechatBiz = new WechatBiz();
        wechatBiz.setBizType("squirrelCourse");
        wechatBizList.add(wechatBiz);
        wechatPay.setWechatBizs(wechatBizList);
        return wechatPay;
    }

    public Course getCourse() {
        return mCourse;
    }

    public Long getCourseId() {
        return courseId;
    }

    /**
     * Holds the zipped pair so both values reach the main-thread handler together.
     */
    private static class PageData {
        Course course;
        CourseMember courseMember;
    }
}
