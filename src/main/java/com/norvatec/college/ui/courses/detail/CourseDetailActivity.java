/*
 * Shows one course's detail page and drives it through a presenter. onCreate passes either a
 * parcelled Course or a course id to the presenter, then starts loadData, and each result comes
 * back through setData, which decides which bottom button shows and what it says. The buy button
 * either opens a live room directly or opens a confirmation dialog whose confirm calls pay.
 * onPaySuccess shows a dialog whose dismissal calls refreshMember, and that call triggers setData
 * again. The toolbar menu opens a share board, which is built only on the first tap.
 */
package com.norvatec.college.ui.courses.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatec.college.R;
import com.norvatec.college.common.CommonUtils;
import com.norvatec.college.common.Constant;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.ui.chat.mixed.LiveRoomMixedActivity;
import com.norvatec.college.ui.chat.ppt.LiveRoomPPTActivity;
import com.norvatec.college.ui.courses.ConfirmDialog;
import com.norvatec.college.ui.courses.CourseDetailFragment;
import com.norvatec.college.ui.courses.ShareBoard;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.utils.image.ImageHelper;
import com.norvatec.college.widget.ObservableScrollView;
import com.norvatec.college.widget.TipDialog;
import com.norvatec.college.widget.Toolbar;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;

public class CourseDetailActivity extends BaseActivity implements ICourseDetailView, Toolbar.OnMenuClickListener, ObservableScrollView.ScrollChangeListener {
    public static final String KEY_COURSE_ID = "id";
    /**
     * Extra key for a whole parcelled Course. onCreate checks it before KEY_COURSE_ID, so a course
     * passed this way wins over any id.
     */
    private static final String KEY_COURSE = "COURSE";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title_text_view)
    TextView mToolbarTitleTextView;
    @BindView(R.id.head_image_view)
    ImageView mHeadImageView;
    @BindView(R.id.scrollView)
    ObservableScrollView mScrollView;
    @BindView(R.id.buy_btn)
    TextView mBuyBtn;
    @BindView(R.id.start_btn)
    RelativeLayout mStartBtn;
    @BindView(R.id.start_btn_text_view)
    TextView mStartBtnTextView;

    private CourseDetailPresenter mCourseDetailPresenter;
    private ConfirmDialog confirmDialog;
    private ShareBoard mShareBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        ButterKnife.bind(this);
        mToolbar.onNavClickToFinish().onMenuClickListener(this);


        // The WeChat API object is created and registered with the app id here and handed to the
        // presenter, which passes it on when paying.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp(Constant.WX_APP_ID);

        mCourseDetailPresenter = new CourseDetailPresenter(this, iwxapi);
        bindPresenter(mCourseDetailPresenter);


        // With a parcelled course, the presenter keeps it and loadData fetches only the
        // membership. With just an id, a missing extra gives 0.
        Course course = getIntent().getParcelableExtra(KEY_COURSE);
        if (course == null) {
            Long id = getIntent().getLongExtra(KEY_COURSE_ID, 0);
            mCourseDetailPresenter.setCourseId(id);
        } else {
            mCourseDetailPresenter.setData(course);
        }

        mScrollView.setScrollViewListener(this);

        // The indicator is shown before loading starts; the presenter hides it on both the success
        // path and the error path.
        AppCompat.showRefreshing(this, true);
        mCourseDetailPresenter.loadData();
    }


    @Override
    public void showLoading(String message) {
        // The message argument is not used; only the refreshing indicator is shown.
        AppCompat.showRefreshing(this);
    }

    @Override
    public void hideLoading() {
        AppCompat.hideRefreshing(this);
    }

    @Override
    public void showError(String message) {
        Toast.show(this, message);
    }

    @Override
    public void onPaySuccess() {
        // refreshMember runs on dismiss, whatever closes the dialog. It re-queries membership and
        // calls setData again, so a paid user's page switches from the buy button to the start
        // button.
        TipDialog.Builder
                .newInstance(this)
                .setMessage("支付成功")
                .setPositiveButton("知道了！")
                .setOnDismissListener(dialog -> mCourseDetailPresenter.refreshMember())
                .show();
    }

    @Override
    public void onPayCancel() {
        Toast.show(this, "支付已取消！");
    }

    @Override
    public void setData(Course course, CourseMember member) {
        ImageHelper.load(course.getImage())
                .noPlaceholder()
                .into(mHeadImageView);

        mToolbarTitleTextView.setText(course.getName());

        // A member gets the start button and the buy button becomes INVISIBLE, so it keeps its
        // space. A non-member gets the buy button and the start button is GONE.
        if (!CourseMember.isNull(member)) {
            mBuyBtn.setVisibility(View.INVISIBLE);
            mStartBtn.setVisibility(View.VISIBLE);

            // Any non-teacher role gets the learning label. A teacher gets the lecture label when
            // the squirrel course type is 0, or when the record status is 3, and the recording
            // label otherwise.
            if (member.getRole() != CourseMember.ROLE_TEACHER) {
                mStartBtnTextView.setText("已参与，立即学习");
            } else {
                if (course.getSquirrelCourseType() == 0) {
                    mStartBtnTextView.setText("开始讲课");
                } else {
                    if (course.getRecordStatus() == 3) {
                        mStartBtnTextView.setText("开始讲课");
                    } else {
                        mStartBtnTextView.setText("录制课程");
                    }
                }
            }
        } else {
            mBuyBtn.setVisibility(View.VISIBLE);
            mStartBtn.setVisibility(View.GONE);

            // A status of 2 gives the trial label whatever the price. Otherwise a price of 0 gives
            // the free label, and any other price is formatted by priceToString into the join
            // label.
            if (course.getStatus() == 2) {
                mBuyBtn.setText("试听课程");
            } else {
                if (course.getPrice() == 0) {
                    mBuyBtn.setText("免费参与课程");
                } else {
                    mBuyBtn.setText(String.format("参与课程 %s", CommonUtils.priceToString(course.getPrice())));
                }
            }
        }

        AppCompat.turnToFragment(
                getSupportFragmentManager(),
                R.id.main_fragment,
                CourseDetailFragment.class,
                CourseDetailFragment.buildArgs(course, false));
    }

    public static void start(Context context, Long id) {
        Intent starter = new Intent(context, CourseDetailActivity.class);
        starter.putExtra(KEY_COURSE_ID, id);
        context.startActivity(starter);
    }

    /**
     * The Parcelable cast makes this call the Parcelable overload of putExtra under KEY_COURSE.
     */
    public static void start(Context context, Course course) {
        Intent starter = new Intent(context, CourseDetailActivity.class);
        starter.putExtra(KEY_COURSE, (Parcelable) course);
        context.startActivity(starter);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    @OnClick({R.id.buy_btn, R.id.start_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            // Delegates to CommonUtils.startCourseDetail with the course the presenter currently
            // holds.
            case R.id.start_btn: {
                Course course = mCourseDetailPresenter.getCourse();
                CommonUtils.startCourseDetail(this, course);
                break;
            }
            case R.id.buy_btn: {
                // A status of 2 skips payment. A squirrel course type of 1 opens the PPT room by
                // id, and any other type opens the mixed room with the whole course. Every other
                // status goes through the confirmation dialog.
                if (mCourseDetailPresenter.getCourse().getStatus() == 2) {
                    // 试听课程
                    Course course = mCourseDetailPresenter.getCourse();
                    if (course.getSquirrelCourseType() == 1) {
                        LiveRoomPPTActivity.start(this, course.getId());
                    } else {
                        LiveRoomMixedActivity.start(this, mCourseDetailPresenter.getCourse());
                    }
                } else {
                    showConfirmDialog();
                }
                break;
            }
        }
    }

    private void showConfirmDialog() {
        // The dialog is built once and reused. Its confirm callback always calls pay on the
        // presenter.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this) {
                @Override
                public void onConfirm(Object tag) {
                    mCourseDetailPresenter.pay();
                }
            };
        }

        // Price and title are set again on every showing, so the dialog reflects the course from
        // the latest load.
        Course course = mCourseDetailPresenter.getCourse();
        confirmDialog.setPrice(course.getPrice());
        confirmDialog.setTitle(course.getName());
        confirmDialog.show();
    }

    @Override
    public void onMenuClick(Toolbar.Menu menu) {
        Course course = mCourseDetailPresenter.getCourse();
        // Taps do nothing until a course is held.
        if (course != null) {
            // The board's content is fixed on first creation. For example, course id 42 gives
            // MOBILE_BASE_URL followed by /squirrel/course/42, and later changes to the course are
            // not picked up.
            if (mShareBoard == null) {
                mShareBoard = new ShareBoard(this);
                // 内容
                String url = String.format(
                        Locale.getDefault(),
                        "%s/squirrel/course/%d",
                        Constant.MOBILE_BASE_URL, course.getId());
                mShareBoard.setContent(url, course.getName(), course.getDesc(), course.getImage());
            }
            mShareBoard.show();
        }
    }
}
