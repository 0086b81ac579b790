/*
 * Shows a slide-based live room. An upper container plays the slides, a lower container shows
 * either the course detail or the chat, and a toolbar shows the title and status. onCreate builds
 * the presenter from either a full course passed by preview or an id passed by start, then asks it
 * to load. The presenter calls setData, which picks detail or chat based on membership and adds
 * the slide player. Tab clicks swap the lower fragment after an indicator animation. Rotation
 * hides everything except the slide area and reshapes it using root sizes measured after the first
 * layout. Buying goes from the button through a confirm dialog to presenter.pay, and onPaySuccess
 * closes the screen once its dialog is dismissed.
 */
package com.norvatec.college.ui.chat.ppt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatec.college.R;
import com.norvatec.college.common.Constant;
import com.norvatec.college.common.config.AccountConfig;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseLive;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.data.bean.CourseWare;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.ui.base.Extras;
import com.norvatec.college.ui.chat.ChatFragment;
import com.norvatec.college.ui.chat.PPTPlayData;
import com.norvatec.college.ui.chat.mixed.FilterWindow;
import com.norvatec.college.ui.courses.ConfirmDialog;
import com.norvatec.college.ui.courses.CourseDetailFragment;
import com.norvatec.college.ui.courses.ShareBoard;
import com.norvatec.college.ui.courses.pptplay.PPTPlayFragment;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.DeviceUtils;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.widget.SuTextView;
import com.norvatec.college.widget.TipDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class LiveRoomPPTActivity extends BaseActivity implements ILiveRoomPPTView {

    /**
     * Public key used by start; the three private keys below are only written by preview and read
     * back in onCreate.
     */
    public static final String KEY_COURSE_ID = "id";

    private static final String KEY_COURSE = "COURSE";
    private static final String KEY_COURSE_LIVE = "COURSE_LIVE";
    private static final String KEY_COURSE_WARES = "COURSE_WARES";

    @BindView(R.id.ppt_fragment)
    View mPPTFragmentView;
    @BindView(R.id.main_fragment)
    View mMainFragmentView;
    @BindView(R.id.root_view)
    View mRootView;

    @BindView(R.id.toolbar)
    RelativeLayout mToolbar;
    @BindView(R.id.toolbar_live_status_text_view)
    TextView mToolbarLiveStatusTextView;
    @BindView(R.id.toolbar_title_text_view)
    TextView mToolbarTitleTextView;
    @BindView(R.id.get_the_course_btn)
    SuTextView mGetTheCourseBtn;
    @BindView(R.id.tab_layout)
    RadioGroup mTabLayout;
    @BindView(R.id.tab_course_detail)
    RadioButton mTabCourseDetail;
    @BindView(R.id.tab_course_live)
    RadioButton mTabCourseLive;
    @BindView(R.id.tab_indicator)
    View mTabIndicator;

    private ChatFragment mChatFragment;
    private Fragment pptPlayFragment;
    private LiveRoomPPTPresenter mLiveRoomPPTPresenter;

    private ShareBoard mShareBoard;
    private FilterWindow mFilterWindow;
    private ConfirmDialog confirmDialog;
    private FragmentManager mFragmentManager;

    /**
     * Root sizes are filled after the first layout pass and used only for the landscape aspect
     * ratio.
     */
    private int mRootViewHeight;
    private int mRootViewWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room_ppt);
        ButterKnife.bind(this);

        // The WeChat API is registered with the app id before being handed to the presenter for
        // payment.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, null);
        wxapi.registerApp(Constant.WX_APP_ID);

        Extras extras = getExtras();
        // A course extra means the screen was opened through preview, so the live data and
        // courseware come from the same intent.
        Course course = extras.get(KEY_COURSE);
        if (course != null) {
            CourseLive courseLive = extras.get(KEY_COURSE_LIVE);
            List<CourseWare> courseWares = extras.get(KEY_COURSE_WARES);
            mLiveRoomPPTPresenter = new LiveRoomPPTPresenter(this, wxapi, course, courseLive, courseWares);
        } else {
            // A missing id reads as 0. In that case the screen shows a toast and closes, and it
            // returns before binding a presenter so nothing below runs.
            long courseId = extras.get(KEY_COURSE_ID, 0L);
            if (courseId == 0) {
                showToast("参数错误");
                finish();
                return;
            }
            mLiveRoomPPTPresenter = new LiveRoomPPTPresenter(this, wxapi, courseId);
        }
        bindPresenter(mLiveRoomPPTPresenter);

        mFragmentManager = getSupportFragmentManager();
        AppCompat.showRefreshing(this, true);
        mLiveRoomPPTPresenter.loadData();

        // Measuring is posted so it runs after layout; read directly here, the sizes would still
        // be 0.
        mRootView.post(() -> {
            mRootViewHeight = mRootView.getMeasuredHeight();
            mRootViewWidth = mRootView.getMeasuredWidth();
        });
    }

    @Override
    public void showLoading(String msg) {
        // The message is ignored; only the refresh indicator is shown.
        AppCompat.showRefreshing(this);
    }

    @Override
    public void hideLoading() {
        AppCompat.hideRefreshing(this);
    }

    @Override
    public void showError(String msg) {
        Toast.show(this, msg);
    }

    @Override
    public void setData(PPTPlayData pptPlayData) {
        // Non-members see the buy button, both tabs disabled and the detail tab checked. The
        // indicator moves left by half the device width, so on a 1080-pixel-wide device it shifts
        // by -540.
        if (CourseMember.isNull(pptPlayData.courseMember)) {
            mGetTheCourseBtn.setVisibility(View.VISIBLE);
            mTabCourseLive.setEnabled(false);
            mTabCourseDetail.setEnabled(false);
            mTabLayout.check(R.id.tab_course_detail);
            mTabIndicator.setTranslationX(- DeviceUtils.deviceWidth(this) / 2);
            Course course = pptPlayData.course;
            AppCompat.turnToFragment(getSupportFragmentManager(), R.id.main_fragment,
                    CourseDetailFragment.class, CourseDetailFragment.buildArgs(course, true));
        } else {
            mTabCourseDetail.setEnabled(true);
            mTabCourseLive.setEnabled(true);
            mGetTheCourseBtn.setVisibility(View.GONE);
            // The chat fragment is kept so the filter window, back handling and activity results
            // can reach it.
            Bundle args = ChatFragment.buildArgs(pptPlayData.course, pptPlayData.courseMember,
                    pptPlayData.courseQuestions, false);
            mChatFragment = (ChatFragment) AppCompat.turnToFragment(
                    getSupportFragmentManager(), R.id.main_fragment, ChatFragment.class, args);
        }
        mToolbarTitleTextView.setText(pptPlayData.course.getName());
        // Statuses other than 0 record the course id with AccountConfig; every label shows the
        // paid count from getPayedCnt.
        if (pptPlayData.course.getStatus() == 2) {
            mToolbarLiveStatusTextView.setText(String.format(Locale.getDefault(), "已结束（%d人已参与）",
                    pptPlayData.course.getPayedCnt()));
            AccountConfig.addReadCourseId(pptPlayData.course.getId());
        } else if (pptPlayData.course.getStatus() == 0) {
            mToolbarLiveStatusTextView.setText(String.format(Locale.getDefault(), "未开始（%d人已参与）",
                    pptPlayData.course.getPayedCnt()));
        } else {
            mToolbarLiveStatusTextView.setText(String.format(Locale.getDefault(), "进行中（%d人已参与）",
                    pptPlayData.course.getPayedCnt()));
            AccountConfig.addReadCourseId(pptPlayData.course.getId());
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The player fragment is kept in a field so onActivityResult can forward results to it.
        pptPlayFragment = PPTPlayFragment.newInstance(pptPlayData);
        transaction.add(R.id.ppt_fragment, pptPlayFragment);
        transaction.commit();
    }

    private void showShare() {
        // Nothing is shown until the presenter has a course. The board is built once, so its link
        // and text come from the course present on the first call.
        Course course = mLiveRoomPPTPresenter.getCourse();
        if (course != null) {
            if (mShareBoard == null) {
                mShareBoard = new ShareBoard(this);
                // The link is the mobile base URL followed by the course id, so id 42 gives
                // "<base>/squirrel/course/42".
                String webPageUrl = String.format(Locale.getDefault(), "%s/squirrel/course/%d", Constant.MOBILE_BASE_URL, course.getId());
                mShareBoard.setContent(webPageUrl, course.getName(), course.getDesc(), course.getImage());
            }
            mShareBoard.show();
        }
    }

    private void showFilterWindow() {
        // The teacher-only state is copied from the chat fragment on every show, so a window built
        // before the chat tab existed still gets its switch listener.
        if (mFilterWindow == null) {
            mFilterWindow = new FilterWindow(this) {
                @Override
                public void onToTop() {
                    // Each callback checks for the chat fragment because non-members only get the
                    // detail fragment.
                    if (mChatFragment != null) {
                        mChatFragment.move2Top();
                    }
                }

                @Override
                public void onToBottom() {
                    if (mChatFragment != null) {
                        mChatFragment.move2Bottom();
                    }
                }

                @Override
                public void onTeachFilter(boolean isTeach) {
                    if (mChatFragment != null) {
                        mChatFragment.teachFilter(isTeach);
                    }
                }
            };
        }
        if (mChatFragment != null) {
            mFilterWindow.setFilterTeacher(mChatFragment.isOnlyTeacher());
        }
        mFilterWindow.show(mToolbar);
    }

    @OnClick({R.id.toolbar_nav, R.id.toolbar_title_text_view, R.id.toolbar_share_btn, R.id.get_the_course_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_title_text_view:
                showFilterWindow();
                break;
            case R.id.toolbar_share_btn:
                showShare();
                break;
            case R.id.toolbar_nav:
                finish();
                break;
            case R.id.get_the_course_btn:
                showConfirmDialog();
                break;
        }
    }

    public void showConfirmDialog() {
        // The dialog is built once and reused. Its price and title are refreshed from the
        // presenter's course on each show, and confirming starts the payment.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this) {
                @Override
                public void onConfirm(Object obj) {
                    mLiveRoomPPTPresenter.pay();
                }
            };
        }
        Course course = mLiveRoomPPTPresenter.getCourse();
        confirmDialog.setPrice(course.getPrice());
        confirmDialog.setTitle(course.getName());
        confirmDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded by hand so both fragments hosted in this screen receive them.
        if (mChatFragment != null) {
            mChatFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (pptPlayFragment != null) {
            pptPlayFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick({R.id.tab_course_detail, R.id.tab_course_live})
    void onTabClick(View view) {
        // The indicator slides between 0 and minus half the tab bar width. For a 1000-pixel bar,
        // picking detail runs 0 to -500 and picking live runs -500 to 0.
        boolean isCourseDetail = view.getId() == R.id.tab_course_detail;

        float tabLayoutWidth = mTabLayout.getMeasuredWidth();

        Animation animation;
        if (isCourseDetail) {
            animation = new TranslateAnimation(0, -tabLayoutWidth / 2, 0,0);
        } else {
            animation = new TranslateAnimation(-tabLayoutWidth / 2, 0, 0,0);
        }
        animation.setDuration(300);
        // fillAfter keeps the indicator at the animation's end position after the 300 ms run.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fragment is swapped only when the animation ends, using the presenter's
                // current data.
                if (isCourseDetail) {
                    Course course = mLiveRoomPPTPresenter.getCourse();
                    AppCompat.turnToFragment(getSupportFragmentManager(), R.id.main_fragment,
                            CourseDetailFragment.class, CourseDetailFragment.buildArgs(course, true));
                } else {
                    Course course = mLiveRoomPPTPresenter.getCourse();
                    CourseMember courseMember = mLiveRoomPPTPresenter.getCourseMember();
                    List<CourseQuestion> courseQuestions = mLiveRoomPPTPresenter.getCourseQuestion();
                    Bundle args = ChatFragment.buildArgs(course, courseMember, courseQuestions, false);
                    // Switching to chat replaces mChatFragment with the new instance so later
                    // filter and back calls go to it.
                    mChatFragment = (ChatFragment) AppCompat.turnToFragment(getSupportFragmentManager(),
                            R.id.main_fragment, ChatFragment.class, args);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        // Clears the offset set by setData so the animation's start position is not added to it.
        mTabIndicator.setTranslationX(0);
        mTabIndicator.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates the screen to portrait instead of leaving. In portrait, the
        // chat fragment may consume back first.
        if (getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (mChatFragment == null || !mChatFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The slide container's ratio is changed in place and set back so the constraint layout
        // reapplies it.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPPTFragmentView.getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mToolbar.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.VISIBLE);
            mTabIndicator.setVisibility(View.VISIBLE);
            mMainFragmentView.setVisibility(View.VISIBLE);
            // Portrait brings back the toolbar, tabs and lower fragment and gives the slides a
            // 16:9 box.
            layoutParams.dimensionRatio = "16:9";
            mPPTFragmentView.setLayoutParams(layoutParams);
        } else {
            mToolbar.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
            mTabIndicator.setVisibility(View.GONE);
            mMainFragmentView.setVisibility(View.GONE);
            // Height comes before width, so a root measured at 1080×1920 yields "1920:1080" and
            // the slides fill the turned screen.
            layoutParams.dimensionRatio = mRootViewHeight + ":" + mRootViewWidth;
            mPPTFragmentView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onPaySuccess() {
        // Dismissing the dialog closes the screen, so reopening it loads the course and membership
        // again.
        TipDialog.Builder.newInstance(this)
                .setMessage("支付成功请，重新进入")
                .setPositiveButton("知道了！")
                .setOnDismissListener(dialog -> {
                    finish();
                })
                .show();
    }

    /**
     * Passes whole objects so onCreate takes its preview branch; the list is cast to Serializable
     * because it is stored as a single extra.
     */
    public static void preview(Context context, Course course, CourseLive courseLive, List<CourseWare> courseWares) {
        Intent starter = new Intent(context, LiveRoomPPTActivity.class);
        starter.putExtra(KEY_COURSE, (Parcelable) course);
        starter.putExtra(KEY_COURSE_LIVE, (Parcelable) courseLive);
        starter.putExtra(KEY_COURSE_WARES, (Serializable) courseWares);
        context.startActivity(starter);
    }

    /**
     * Passes only the id; onCreate then builds the presenter from that id and the course is loaded
     * from it.
     */
    public static void start(Context context, Long courseId) {
        Intent starter = new Intent(context, LiveRoomPPTActivity.class);
        starter.putExtra(KEY_COURSE_ID, courseId);
        context.startActivity(starter);
    }
}
