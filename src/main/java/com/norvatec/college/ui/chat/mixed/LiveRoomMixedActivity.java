/*
 * Hosts a course's mixed live-room screen: it reads the course from the launching Intent, creates
 * a LiveRoomMixedPresenter and starts loading. When the presenter calls setData, it fills the
 * toolbar and adds a ChatFragment that holds the chat. Toolbar taps open a share board, a filter
 * popup, a purchase confirm dialog or close the screen. Activity results, back presses and
 * keyboard height changes go to the fragment once it exists; before setData they are handled here
 * or dropped. mFragment stays null until setData, so every path that uses it checks for null.
 */
package com.norvatec.college.ui.chat.mixed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatec.college.R;
import com.norvatec.college.common.Constant;
import com.norvatec.college.common.config.AccountConfig;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.ui.chat.ChatFragment;
import com.norvatec.college.ui.courses.ConfirmDialog;
import com.norvatec.college.ui.courses.ShareBoard;
import com.norvatec.college.utils.AndroidBugsSolution;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.widget.SuTextView;
import com.norvatec.college.widget.TipDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;

public class LiveRoomMixedActivity extends BaseActivity implements ILiveRoomMixedView,
        AndroidBugsSolution.OnKeyboardListener {

    /**
     * Private extra keys used only by the start overloads; KEY_COURSE_ID is public so other code
     * can launch with just an id.
     */
    private static final String KEY_COURSE = "COURSE";
    private static final String KEY_COURSE_MEMBER = "COURSE_MEMBER";

    public static final String KEY_COURSE_ID = "id";

    @BindView(R.id.toolbar)
    RelativeLayout mToolbar;

    @BindView(R.id.toolbar_title_text_view)
    TextView mToolbarTitleTextView;

    @BindView(R.id.toolbar_live_status_text_view)
    TextView mToolbarLiveStatusTextView;
    @BindView(R.id.get_the_course_btn)
    SuTextView mGetTheCourseBtn;

    private ChatFragment mFragment;

    private ShareBoard mShareBoard;
    private FilterWindow mFilterWindow;

    private LiveRoomMixedPresenter mLiveRoomMixedPresenter;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room_mixed);
        ButterKnife.bind(this);

        // Registers this activity as the keyboard listener; heights arrive in onKeyboardChanged
        // and are passed on to the chat fragment.
        AndroidBugsSolution.assistActivity(this, Build.VERSION_CODES.LOLLIPOP, this);

        // The registered IWXAPI instance goes to the presenter along with the course data.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp(Constant.WX_APP_ID);

        Intent intent = getIntent();

        CourseMember courseMember = intent.getParcelableExtra(KEY_COURSE_MEMBER);
        Course course = intent.getParcelableExtra(KEY_COURSE);

        // A full Course extra wins; only when it is absent is the numeric id read, with
        // courseMember possibly null in either case.
        if (course != null) {
            mLiveRoomMixedPresenter = new LiveRoomMixedPresenter(this, iwxapi, course, courseMember);
        } else {
            long id = intent.getLongExtra(KEY_COURSE_ID, 0);
            // 0 is the default for a missing id, so a launch with neither extra shows a toast and
            // finishes. The early return skips bindPresenter and loadData, leaving the presenter
            // null.
            if (id == 0) {
                showToast("参数错误");
                finish();
                return;
            }

            // Long.valueOf selects the presenter constructor that takes an id rather than a
            // Course.
            mLiveRoomMixedPresenter = new LiveRoomMixedPresenter(this, iwxapi, Long.valueOf(id), courseMember);
        }

        bindPresenter(mLiveRoomMixedPresenter);

        AppCompat.showRefreshing(this, true);
        mLiveRoomMixedPresenter.loadData();
    }

    public static void start(Context context, Course course, CourseMember courseMember) {
        Intent starter = new Intent(context, LiveRoomMixedActivity.class);
        // The casts select putExtra's Parcelable overload so getParcelableExtra in onCreate can
        // read the values back.
        starter.putExtra(KEY_COURSE, (Parcelable) course);
        starter.putExtra(KEY_COURSE_MEMBER, (Parcelable) courseMember);
        context.startActivity(starter);
    }

    public static void start(Context context, Course course) {
        Intent starter = new Intent(context, LiveRoomMixedActivity.class);
        starter.putExtra(KEY_COURSE, (Parcelable) course);
        context.startActivity(starter);
    }

    public static void start(Context context, Long courseId) {
        Intent starter = new Intent(context, LiveRoomMixedActivity.class);
        starter.putExtra(KEY_COURSE_ID, courseId);
        context.startActivity(starter);
    }

    @Override
    public void showLoading(String msg) {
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

    /**
     * Shows the buy button only when CourseMember.isNull reports no membership for the user.
     */
    @Override
    public void setData(Course course, CourseMember courseMember) {
        if (CourseMember.isNull(courseMember)) {
            mGetTheCourseBtn.setVisibility(View.VISIBLE);
        } else {
            mGetTheCourseBtn.setVisibility(View.GONE);
        }

        mToolbarTitleTextView.setText(course.getName());

        // Status 2 shows the ended label and 0 the not-started label, and any other value shows
        // the in-progress label. Each label includes getPayedCnt(). Every status except 0 records
        // the course id with AccountConfig.addReadCourseId.
        if (course.getStatus() == 2) {
            mToolbarLiveStatusTextView.setText(String.format(Locale.getDefault(), "已结束（%d人已参与）", course.getPayedCnt()));
            AccountConfig.addReadCourseId(course.getId());
        } else if (course.getStatus() == 0) {
            mToolbarLiveStatusTextView.setText(String.format(Locale.getDefault(), "未开始（%d人已参与）", course.getPayedCnt()));
        } else {
            mToolbarLiveStatusTextView.setText(String.format(Locale.getDefault(), "进行中（%d人已参与）", course.getPayedCnt()));
            AccountConfig.addReadCourseId(course.getId());
        }

        // Each call creates a new ChatFragment, adds it to main_fragment and replaces mFragment.
        FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
        mFragment = ChatFragment.newInstance(course, courseMember);
        ts.add(R.id.main_fragment, mFragment);
        ts.commit();
    }

    @Override
    public void onPaySuccess() {
        TipDialog.Builder.newInstance(this)
                .setMessage("支付成功请，重新进入")
                .setPositiveButton("知道了！")
                .setOnDismissListener(dialog -> finish()).show();
    }

    /**
     * Does nothing until the presenter has a course. The share board and its URL, title,
     * description and image are set on first use only, so later course changes do not update them.
     */
    private void showShare() {
        Course course = mLiveRoomMixedPresenter.getCourse();
        if (course != null) {
            if (mShareBoard == null) {
                mShareBoard = new ShareBoard(LiveRoomMixedActivity.this);
                String url = String.format(Locale.getDefault(), "%s/squirrel/course/%d", Constant.MOBILE_BASE_URL, course.getId());
                mShareBoard.setContent(
                        url,
                        course.getName(),
                        course.getDesc(),
                        course.getImage());
            }
            mShareBoard.show();
        }
    }

    /**
     * Built once; each callback forwards to the current mFragment at the time of the tap, so a
     * window created before setData still reaches the fragment added later.
     */
    private void showFilterWindow() {
        if (mFilterWindow == null) {
            mFilterWindow = new FilterWindow(LiveRoomMixedActivity.this) {
                @Override
                public void onToTop() {
                    if (mFragment != null) {
                        mFragment.move2Top();
                    }
                }

                @Override
                public void onToBottom() {
                    if (mFragment != null) {
                        mFragment.move2Bottom();
                    }
                }

                @Override
                public void onTeachFilter(boolean filter) {
                    if (mFragment != null) {
                        mFragment.teachFilter(filter);
                    }
                }
            };
        }
        // Set on every show: a window built before the chat loaded would otherwise never get its
        // switch listener.
        if (mFragment != null) {
            mFilterWindow.setFilterTeacher(mFragment.isOnlyTeacher());
        }
        mFilterWindow.show(mToolbar);
    }

    /**
     * Butter Knife binds this to the four toolbar views; the switch chooses the action by view id.
     */
    @OnClick({R.id.toolbar_share_btn, R.id.toolbar_title_text_view, R.id.toolbar_nav, R.id.get_the_course_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_share_btn:
                showShare();
                break;
            case R.id.toolbar_title_text_view:
                showFilterWindow();
                break;
            case R.id.toolbar_nav:
                finish();
                break;
            case R.id.get_the_course_btn:
                showConfirmDialog();
                break;
        }
    }

    private ConfirmDialog confirmDialog;

    /**
     * The dialog is created once and confirming calls pay() on the presenter. Price and title are
     * read from getCourse() on every show, so they follow the latest course.
     */
    public void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(LiveRoomMixedActivity.this) {
                @Override
                public void onConfirm(Object tag) {
                    mLiveRoomMixedPresenter.pay();
                }
            };
        }

        Course course = mLiveRoomMixedPresenter.getCourse();

        confirmDialog.setPrice(course.getPrice());
        confirmDialog.setTitle(course.getName());
        confirmDialog.show();
    }

    /**
     * Results for requests started inside the chat fragment come back to this activity and are
     * passed on to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null)
            mFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment may consume back, for example to close its own input; otherwise, or before
        // setData, the activity finishes normally.
        if (mFragment == null || !mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onKeyboardChanged(int keyboardHeight) {
        // Keyboard changes before setData are dropped because there is no fragment yet.
        if (mFragment != null)
            mFragment.onKeyboardChanged(keyboardHeight);
    }
}
