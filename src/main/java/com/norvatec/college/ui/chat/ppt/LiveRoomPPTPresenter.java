/*
 * Loads what the live-room PPT screen needs for one course, builds a time-sorted courseware
 * playback list, and starts a WeChat payment for the course. All state sits in one PPTPlayData
 * object. The first constructor seeds it with the course, live info and wares, and the id-only
 * constructor leaves it empty. loadData fetches only the pieces still missing: it combines course
 * and membership, adds live info, wares and questions only for record status 2 or 3, runs toLrc,
 * and then replaces the object and passes it to the view. pay and the getters read that object, so
 * they see either the seeded data or the result of the last successful load.
 */
package com.norvatec.college.ui.chat.ppt;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseLive;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.data.bean.CourseWare;
import com.norvatec.college.data.bean.Lrc;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.bean.WechatBiz;
import com.norvatec.college.data.bean.WechatPay;
import com.norvatec.college.data.source.CourseLiveRepository;
import com.norvatec.college.data.source.CourseMemberRepository;
import com.norvatec.college.data.source.CourseQuestionRepository;
import com.norvatec.college.data.source.CourseRepository;
import com.norvatec.college.data.source.CourseWareRepository;
import com.norvatec.college.data.source.WechatPayRepository;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.ui.chat.PPTPlayData;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.JSONHelper;
import com.norvatec.college.utils.LangUtils;
import com.norvatec.college.utils.StringUtil;
import com.norvatec.college.utils.rx.AsynThread;
import com.norvatec.college.utils.rx.RxException;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间的Presenter
 */
public class LiveRoomPPTPresenter extends BasePresenter {

  private ILiveRoomPPTView mLiveRoomView;
  private CourseRepository mCourseRepository;
  private CourseLiveRepository mCourseLiveRepository;
  private CourseWareRepository mCourseWareRepository;
  private CourseMemberRepository mCourseMemberRepository;
  private CourseQuestionRepository mCourseQuestionRepository;
  private PPTPlayData mPPTPlayData;
  private User mUser;
  private IWXAPI mWxapi;

  /**
   * Holds the course id from either constructor; it is narrowed to int for the question query.
   */
  private long courseId;

  // 直接传入课程实体
  LiveRoomPPTPresenter(ILiveRoomPPTView liveRoomView, IWXAPI wxapi, Course course, CourseLive courseLive, List<CourseWare> courseWares) {
    this.courseId = course.getId();
    mPPTPlayData = new PPTPlayData();
    mPPTPlayData.course = course;
    mPPTPlayData.courseLive = courseLive;
    mPPTPlayData.courseWares = courseWares;
    mWxapi = wxapi;
    init(liveRoomView);
  }


  // 只传入课程id，数据通过接口加载
  LiveRoomPPTPresenter(ILiveRoomPPTView liveRoomView, IWXAPI wxapi, Long courseId) {
    this.courseId = courseId;
    mPPTPlayData = new PPTPlayData();
    mWxapi = wxapi;
    init(liveRoomView);
  }

  /**
   * 初始化
   */
  private void init(ILiveRoomPPTView liveRoomView) {
    mLiveRoomView = liveRoomView;
    // The payment repository field is declared further down, next to pay, but it is created here
    // with the others.
    mWechatPayRepository = WechatPayRepository.create();
    mCourseMemberRepository = CourseMemberRepository.create();
    mCourseRepository = CourseRepository.create();
    mCourseLiveRepository = CourseLiveRepository.create();
    mCourseWareRepository = CourseWareRepository.create();
    mCourseQuestionRepository = CourseQuestionRepository.create();
    // The account is read once, here; loadData and pay both use its id.
    mUser = AccountHelper.getInstance().getAccount();
  }

  /**
   * Existing data is wrapped with Flowable.just. The repository method is still called at each
   * call site to build its Flowable, but that Flowable is never subscribed when data is present.
   */
  private <T> Flowable<T> ifNullFlowable(T data, Flowable<T> flowable) {
    return data != null ? Flowable.just(data) : flowable.subscribeOn(Schedulers.io());
  }


  /**
   * 加载数据
   */
  public void loadData() {
    mLiveRoomView.showLoading("加载中。。。");
    //已有的数据直接使用，否则从接口获取
    Flowable<Course> courseFlowable = ifNullFlowable(mPPTPlayData.course, mCourseRepository.get(courseId));
    Flowable<CourseMember> courseMemberFlowable = ifNullFlowable(mPPTPlayData.courseMember, mCourseMemberRepository.isCourseMember(courseId, mUser.getId()));
    Flowable<CourseLive> courseLiveFlowable = ifNullFlowable(mPPTPlayData.courseLive, mCourseLiveRepository.getCourseLive(courseId));
    Flowable<List<CourseWare>> courseWaresFlowable = ifNullFlowable(mPPTPlayData.courseWares, mCourseWareRepository.queryCourseWare(courseId));
    // Questions are always fetched and never reused from seeded data.
    Flowable<List<CourseQuestion>> courseQuestionFlowable = mCourseQuestionRepository.query((int) courseId).subscribeOn(Schedulers.io());
    // zip waits for both the course and the membership; an error from either one goes straight to
    // the error callback below.
    Disposable subscription = Flowable.zip(courseFlowable, courseMemberFlowable, (course, courseMember) -> {
      PPTPlayData pageData = new PPTPlayData();
      pageData.course = course;
      pageData.courseMember = courseMember;
      return pageData;
    }).flatMap(pptPlayData -> {
      // 录播状态为3或2时，加载直播、课件和问答
      if (LangUtils.isEquals(pptPlayData.course.getRecordStatus(), 3)
          || LangUtils.isEquals(pptPlayData.course.getRecordStatus(), 2)) {
        return Flowable.zip(courseLiveFlowable, courseWaresFlowable, courseQuestionFlowable, (courseLive, courseWares, courseQuestions) -> {
          pptPlayData.courseLive = courseLive;
          pptPlayData.courseWares = courseWares;
          pptPlayData.courseQuestions = courseQuestions;
          return pptPlayData;
        });
      } else {
        return Flowable.just(pptPlayData);
      }
    }).map(toLrc())
        .compose(new AsynThread<>())
        .subscribe(pageData -> {
          mLiveRoomView.hideLoading();
          // The whole object is replaced, so any field the chain did not fill is now null.
          mPPTPlayData = pageData;
          if (!CourseMember.isNull(mPPTPlayData.courseMember)) {
            // The account is read again here rather than reusing mUser.
            mPPTPlayData.courseMember.setSquirrelMember(AccountHelper.getInstance().getAccount());
          }
          mLiveRoomView.setData(mPPTPlayData);
        }, e -> {
          mLiveRoomView.hideLoading();
          mLiveRoomView.showError(RxException.create(e).getMessage());
        });
    addSubscription(subscription);
  }

  private WechatPayRepository mWechatPayRepository;

  /**
   * 购买
   */
  public void pay() {
    mLiveRoomView.showLoading("正在提交中...");
    Course course = mPPTPlayData.course;
    // The order uses the current user's id and the course's price and name, so pay needs a course
    // in mPPTPlayData.
    WechatPay wechatPay = createWechatPay(mUser.getId(), course.getId(), course.getPrice(), course.getName());
    Disposable subscription = mWechatPayRepository.toPay(wechatPay, mWxapi)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(replyPay -> {
          mLiveRoomView.hideLoading();
          // Both callbacks run on the main thread because of observeOn.
          mLiveRoomView.onPaySuccess();
        }, throwable -> {
          mLiveRoomView.hideLoading();
          mLiveRoomView.showError(throwable.getMessage());

        });
    addSubscription(subscription);
  }

  /**
   * 转换成实际的WechatPay
   */
  private WechatPay createWechatPay(Long uid, Long courseId, Double money, String desc) {
    WechatPay wechatPay = new WechatPay();
    // These terminal, user type, type and biz type values are fixed for every course purchase.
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

  /**
   * 转歌词
   */
  private Function<PPTPlayData, PPTPlayData> toLrc() {
    return pptPlayData -> {
      CourseLive courseLive = pptPlayData.courseLive;
      List<CourseWare> courseWares = pptPlayData.courseWares;
      List<Lrc> lrcs = new ArrayList<>();
      // lrcs stays empty when the wares are empty, the live info is null, or the action string is
      // empty.
      if (!CollectionUtils.isEmpty(courseWares) && null != courseLive) {
        Map<Long, CourseWare> pptIdMap = new HashMap<>();
        Map<Long, CourseWare> videoMap = new HashMap<>();
        for (int i = 0; i < courseWares.size(); i++) {
          CourseWare item = courseWares.get(i);
          // The position is the ware's index in the list; it becomes each entry's position and
          // breaks ties in the sort.
          item.setPosition(i);
          pptIdMap.put(item.getId(), item);
          // Video wares are also indexed by their video ware id, because action keys are matched
          // first against courseware ids and then against video ware ids.
          if (item.getType() == CourseWare.TYPE_VIDEO) {
            videoMap.put(item.getVideoWareId(), item);
          }
        }
        String actionStr = courseLive.getSquirrelCoursewareAction();
        if (!TextUtils.isEmpty(actionStr)) {
          // The action JSON maps an id string to an array of times, for example {"12": [a, b]},
          // which gives two entries for ware 12 if it is found. A non-numeric key makes
          // Long.valueOf throw, and that failure reaches loadData's error callback.
          Map<String, String[]> timeSets = JSONHelper.fromJson(actionStr, new TypeReference<Map<String, String[]>>() {
          });
          for (Map.Entry<String, String[]> timeSet : timeSets.entrySet()) {
            Long pptId = Long.valueOf(timeSet.getKey());
            String[] times = timeSet.getValue();
            for (String time : times) {
              // A key found in neither map produces no entries.
              CourseWare imageWare = pptIdMap.get(pptId);
              if (imageWare != null) {
                Lrc lrc = new Lrc();
                lrc.setPosition(imageWare.getPosition());
                lrc.setTime(time);
                // An entry matched by courseware id takes that ware's id and image URL, and is
                // typed as an image.
                lrc.setCourseWareId(imageWare.getId());
                lrc.setUrl(imageWare.getImageUrl());
                lrc.setWareType(CourseWare.TYPE_IMAGE);
                lrcs.add(lrc);
              } else if (videoMap.containsKey(pptId)) {
                Lrc lrc = new Lrc();
                CourseWare videoWare = videoMap.get(pptId);
                lrc.setPosition(videoWare.getPosition());
                lrc.setTime(time);
                lrc.setVideoLength(videoWare.getVideoLength());
                // A video entry is identified by its video ware id rather than its courseware id.
                lrc.setCourseWareId(videoWare.getVideoWareId());
                lrc.setUrl(videoWare.getVideoUrl());
                lrc.setWareType(CourseWare.TYPE_VIDEO);
                lrcs.add(lrc);
              }
            }
          }

          //以时间，索引进行排序
          Collections.sort(lrcs, (lhs, rhs) -> {
            // Entries are ordered by time, and equal times fall back to position order.
            int rs = StringUtil.timeCompareTo(lhs.getTime(), rhs.getTime());
            if (rs == 0) {
              rs = LangUtils.compareTo(lhs.getPosition(), rhs.getPosition());
            }
            return rs;
          });

          // 给每个lrc加上之前视频的累计时长
          long videoSum = 0L;
          for (Lrc item : lrcs) {
            item.setVideoSum(videoSum);
            videoSum += item.getVideoLength();
          }
        }
      }

      // lrcs is always assigned, so the view gets a non-null list even when it is empty.
      pptPlayData.lrcs = lrcs;
      return pptPlayData;
    };
  }

  /**
   * 获取课程
   *
   */
  public Course getCourse() {
    // With the id-only constructor this returns null until loadData succeeds; the two getters
    // below behave the same way.
    return mPPTPlayData.course;
  }

  /**
   * 获取聊天问答
   *
   */
  public List<CourseQuestion> getCourseQuestion() {
    return mPPTPlayData.courseQuestions;
  }

  /**
   * 获取课程成员
   *
   */
  public CourseMember getCourseMember() {
    return mPPTPlayData.courseMember;
  }
}
