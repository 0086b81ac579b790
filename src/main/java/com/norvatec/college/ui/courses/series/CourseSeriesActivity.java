/*
 * Shows one course package or theme. It reads the id and package flag from the intent extras,
 * builds a presenter that loads the data, and takes back callbacks such as setData, hideLoading,
 * showError and onPaySuccess. setData fills the header, the buy button and the video fragment,
 * then chooses the detail or course list fragment; tab clicks animate the indicators and swap that
 * fragment when the animation ends. Scrolling moves the toolbar title and shows a pinned copy of
 * the tab bar once the inline tabs reach the toolbar. Landscape shows only the video, back returns
 * to portrait first, and course list download actions go to the CourseCacheHelper singleton.
 */
package com.norvatec.college.ui.courses.series;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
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
import com.norvatec.college.common.CommonUtils;
import com.norvatec.college.common.Constant;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CoursePackage;
import com.norvatec.college.data.bean.CourseSeries;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.cache.CourseCacheHelper;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.ui.base.Extras;
import com.norvatec.college.ui.courses.ConfirmDialog;
import com.norvatec.college.ui.courses.CourseDetailFragment;
import com.norvatec.college.ui.courses.CourseVideoFragment;
import com.norvatec.college.ui.courses.ShareBoard;
import com.norvatec.college.ui.courses.system.ChapterCourseAdapter;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.DateUtils;
import com.norvatec.college.utils.DeviceUtils;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.widget.ObservableScrollView;
import com.norvatec.college.widget.SuTextView;
import com.norvatec.college.widget.TipDialog;
import com.norvatec.college.widget.Toolbar;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Locale;

/**
 * @Description: 课程专题/体系页面
 */
public class CourseSeriesActivity extends BaseActivity implements ICourseSeriesView, ChapterCourseAdapter.OnCourseButtonListener {

    /**
     * Extra keys written by start() and read in onCreate; if the two ever differ, onCreate falls
     * back to its defaults of id 0 and package true.
     */
    private static final String KEY_PACKAGE_ID = "PACKAGE_ID";
    private static final String KEY_IS_PACKAGE = "IS_PACKAGE";
    /**
     * Video container whose ConstraintLayout dimensionRatio is rewritten in onConfigurationChanged
     * for each orientation.
     */
    @BindView(R.id.course_video_fragment)
    View mCourseVideoLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title_text_view)
    TextView mTitleTextView;
    @BindView(R.id.tag_name_text_view)
    SuTextView mTagNameTextView;
    @BindView(R.id.course_time_text_view)
    TextView mCourseTimeTextView;
    @BindView(R.id.price_text_view)
    TextView mPriceTextView;
    @BindView(R.id.tab_layout)
    RadioGroup mTabLayout;
    @BindView(R.id.tab_indicator)
    View mTabIndicator;
    @BindView(R.id.old_price_text_view)
    TextView mOldPriceTextView;
    @BindView(R.id.pay_count_text_view)
    TextView mPayCountTextView;
    @BindView(R.id.buy_btn)
    SuTextView mBuyBtn;
    @BindView(R.id.root_view)
    RelativeLayout mRootView;
    @BindView(R.id.scroll_view)
    ObservableScrollView mScrollView;
    @BindView(R.id.content_layout)
    ConstraintLayout mContentLayout;
    @BindView(R.id.tab_course_list)
    RadioButton mTabCourseList;

    /**
     * Title inside the toolbar; onScrollChanged changes its bottomMargin so it rises into view as
     * the page title scrolls under the toolbar.
     */
    @BindView(R.id.toolbar_title_text_view)
    TextView mToolbarTitleTextView;
    /**
     * Pinned copy of the tab bar; onScrollChangedTabBar shows it only once the inline tab bar has
     * scrolled up to the toolbar's bottom edge.
     */
    @BindView(R.id.top_tab_view)
    View mTopTabView;
    @BindView(R.id.top_tab_layout)
    RadioGroup mTopTabLayout;
    @BindView(R.id.top_tab_indicator)
    View mTopTabIndicator;
    @BindView(R.id.course_info_layout)
    View mCourseInfoLayout;

    private CourseSeriesPresenter mCourseSeriesPresenter;
    private ConfirmDialog confirmDialog;
    private ShareBoard mShareBoard;
    /**
     * Root size measured after the first layout pass and used later as the landscape video ratio;
     * both stay 0 until the posted runnable in onCreate has run.
     */
    private int mRootViewHeight = 0;
    private int mRootViewWidth = 0;
    /**
     * Reused buffer for getLocationInWindow, so each scroll event reads window positions without
     * allocating.
     */
    private int[] point = new int[2];
    /**
     * -1 means not yet measured; onScrollChangedTabBar sets it once to the toolbar's bottom in
     * window coordinates.
     */
    private int topTabTop = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_series);
        ButterKnife.bind(this);

        mToolbar.onNavClickToFinish().onMenuClickListener(this::onMenuClick);
        Extras extras = getExtras();
        // Missing extras give package id 0 and the package flag true.
        Integer packageId = extras.get(KEY_PACKAGE_ID, 0);
        boolean isPackage = extras.get(KEY_IS_PACKAGE, true);

        // The WeChat SDK handle is registered with the app id before it is handed to the
        // presenter.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(Constant.WX_APP_ID);

        mCourseSeriesPresenter = new CourseSeriesPresenter(this, packageId, isPackage, api);
        bindPresenter(mCourseSeriesPresenter);

        mScrollView.setScrollViewListener(this::onScrollChanged);

        // Measured sizes are still 0 during onCreate, so they are read in a runnable posted to run
        // after layout.
        mRootView.post(() -> {
            mRootViewHeight = mRootView.getMeasuredHeight();
            mRootViewWidth = mRootView.getMeasuredWidth();
        });
        // The spinner is shown before loading starts; the presenter ends it through hideLoading.
        AppCompat.showRefreshing(this, true);
        mCourseSeriesPresenter.initData();
    }

    @Override
    public void hideLoading() {
        AppCompat.hideRefreshing(this);
    }

    @Override
    public void showLoading(String message) {
        AppCompat.showRefreshing(this, message);
    }

    @Override
    public void showError(String message) {
        Toast.show(this, message);
    }

    @Override
    public void onPaySuccess(Course course) {
        // The presenter refresh runs only when the user dismisses the success dialog, not at the
        // moment payment succeeds.
        TipDialog.Builder.newInstance(this)
                .setMessage("支付成功")
                .setPositiveButton("知道了！")
                .setOnDismissListener(d -> {
                    mCourseSeriesPresenter.paySuccessRefresh(course);
                })
                .show();
    }

    @Override
    public void setData(CourseSeriesPresenter.PageData pageData) {
        boolean isPackage = mCourseSeriesPresenter.isPackage();
        CourseSeries courseSeries = pageData.courseSeries;
        Double toPayMoney = pageData.toPayMoney;

        // A null amount to pay hides the buy button. Otherwise, an amount not below the full
        // series price gets the whole-series wording and a smaller one gets the remaining-courses
        // wording; for example, with a price of 199, 199 is the full buy and 120 is the remainder.
        boolean isBuyAll;
        if (toPayMoney == null) {
            mBuyBtn.setVisibility(View.GONE);
        } else {
            mBuyBtn.setVisibility(View.VISIBLE);
            isBuyAll = !(toPayMoney < pageData.courseSeries.getPrice().floatValue());
            if (!isBuyAll) {
                mBuyBtn.setText(String.format("购买剩余" + (isPackage ? "体系" : "专题") + "课程 %s", CommonUtils.priceToString(toPayMoney)));
            } else {
                mBuyBtn.setText(String.format("购买" + (isPackage ? "体系" : "专题") + "课程 %s", CommonUtils.priceToString(toPayMoney)));
            }
        }

        // Only packages show the colored tag, and its background color comes from the series id.
        if (isPackage) {
            mTagNameTextView.setVisibility(View.VISIBLE);
            mTagNameTextView.setGradientDrawableColor(CommonUtils.getPackageColor(courseSeries.getId()));
            mTagNameTextView.setText(courseSeries.getTag());
            mTagNameTextView.notifyChanged();
        } else {
            mTagNameTextView.setVisibility(View.GONE);
        }
        mTitleTextView.setText(courseSeries.getName());
        mToolbarTitleTextView.setText(courseSeries.getName());
        // Date range from the first to the last start time, formatted like "03.01-04.15".
        mCourseTimeTextView.setText(String.format("%s-%s",
                DateUtils.date2Str(courseSeries.getStartTime(), "MM.dd"),
                DateUtils.date2Str(courseSeries.getLastStartTime(), "MM.dd")));
        CommonUtils.setPrice(mPriceTextView, courseSeries.getPrice(),
                mOldPriceTextView, courseSeries.getOriginPrice());
        mPayCountTextView.setText(String.format(Locale.getDefault(), "%d人已经参与", courseSeries.getPayedCnt()));
        // The video fragment gets the series video and cover image.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.course_video_fragment, CourseVideoFragment.newInstance(courseSeries.getVideo(), courseSeries.getImage()))
                .commit();
        // 未购买任何课程时显示详情，否则显示课程列表
        if (CollectionUtils.isEmpty(pageData.buyCourseIds)) {
            // Shifting both indicators left by half the device width puts them under the detail
            // tab; the course list position is 0, the same end points onTabClick animates between.
            mTabIndicator.setTranslationX(-DeviceUtils.deviceWidth(this) / 2);
            mTopTabIndicator.setTranslationX(-DeviceUtils.deviceWidth(this) / 2);
            mTabLayout.check(R.id.tab_course_detail);
            mTopTabLayout.check(R.id.top_tab_course_detail);
            AppCompat.turnToFragment(getSupportFragmentManager(), R.id.main_fragment,
                    CourseDetailFragment.class, CourseDetailFragment.buildArgs(courseSeries, false));
        } else {
            mTabIndicator.setTranslationX(0);
            mTabLayout.check(R.id.tab_course_list);
            mTopTabIndicator.setTranslationX(0);
            mTopTabLayout.check(R.id.top_tab_course_list);

            // Chapters are used when present, otherwise the flat course list; the raw List lets
            // either element type reach the fragment arguments.
            List courseChapters =
                    CollectionUtils.isEmpty(pageData.courseChapters) ? pageData.courses : pageData.courseChapters;
            Bundle bundle =
                    SeriesCoursesFragment.buildArgs(pageData.courseSeries, pageData.courseCount,
                            courseChapters,
                            pageData.courseCacheStatus, pageData.buyCourseIds);

            AppCompat.turnToFragment(getSupportFragmentManager(), R.id.main_fragment,
                    SeriesCoursesFragment.class, bundle);
        }
    }

    @OnClick({
            R.id.buy_btn
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_btn:
                showConfirmDialog(null);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is created once and reused, with only its tag, title and price reset on each
     * call. A null tag means buying the rest of the series at the presenter's remaining price, and
     * a Course tag means that single course; onConfirm branches the same way on the tag it
     * receives and ignores any other type.
     */
    public void showConfirmDialog(Object tag) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this) {
                @Override
                public void onConfirm(Object tag) {
                    if (tag == null) {
                        mCourseSeriesPresenter.pay();
                    } else if (tag instanceof Course) {
                        mCourseSeriesPresenter.payForCourse((Course) tag);
                    }
                }
            };
        }
        confirmDialog.setTag(tag);
        if (tag == null) {
            confirmDialog.setTitle(mCourseSeriesPresenter.getCourseSeriesTitle());
            confirmDialog.setPrice(mCourseSeriesPresenter.getLeftPrice());
        } else if (tag instanceof Course) {
            confirmDialog.setTitle(((Course) tag).getName());
            confirmDialog.setPrice(((Course) tag).getPrice());
        }
        confirmDialog.show();
    }

    /**
     * Writes the two extras that onCreate reads back through getExtras.
     */
    public static void start(Context context, Integer packageId, boolean isPackage) {
        Intent starter = new Intent(context, CourseSeriesActivity.class);
        starter.putExtra(KEY_PACKAGE_ID, packageId);
        starter.putExtra(KEY_IS_PACKAGE, isPackage);
        context.startActivity(starter);
    }

    /**
     * A CoursePackage instance opens in package mode; any other series opens as a theme.
     */
    public static void start(Context context, CourseSeries courseSeries) {
        boolean isPackage = courseSeries instanceof CoursePackage;
        start(context, courseSeries.getId(), isPackage);
    }


    /**
     * Returns the view's top in window coordinates and overwrites the shared point buffer.
     */
    private int getLocationInWindowTop(View view) {
        view.getLocationInWindow(point);
        return point[1];
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates to portrait; the activity finishes only on a back press
        // made in portrait.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Portrait uses a fixed 15:8 ratio. Landscape uses the root height and width measured in
        // portrait, so a 1080x1920 root gives "1920:1080", which fills the rotated screen.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCourseVideoLayout.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mToolbar.setVisibility(View.VISIBLE);
            params.dimensionRatio = "15:8";
            mCourseVideoLayout.setLayoutParams(params);
            mTabLayout.setVisibility(View.VISIBLE);
            mTabIndicator.setVisibility(View.VISIBLE);
            findViewById(R.id.main_fragment).setVisibility(View.VISIBLE);
            // As setData left it: shown only while there is something to pay.
            CourseSeriesPresenter.PageData pageData = mCourseSeriesPresenter.getPageData();
            mBuyBtn.setVisibility(pageData != null && pageData.toPayMoney != null ? View.VISIBLE : View.GONE);
            mCourseInfoLayout.setVisibility(View.VISIBLE);
        } else {
            // Landscape hides everything except the video container.
            mToolbar.setVisibility(View.GONE);
            params.dimensionRatio = mRootViewHeight + ":" + mRootViewWidth;
            mCourseVideoLayout.setLayoutParams(params);
            mTabLayout.setVisibility(View.GONE);
            mTabIndicator.setVisibility(View.GONE);
            findViewById(R.id.main_fragment).setVisibility(View.GONE);
            mBuyBtn.setVisibility(View.GONE);
            mCourseInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 页面滑动监听
     */
    private void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                 int oldx, int oldy) {
        // toolbar 离屏幕顶端的距离
        final int toolbarTop = getLocationInWindowTop(mToolbar);
        // 标题离屏幕顶端的距离
        final int titleTop = getLocationInWindowTop(mTitleTextView);
        // toolbar 与标题重叠的高度，上移为正
        final int toolbarHeight = mToolbar.getHeight();
        // Overlap between the toolbar's bottom and the page title's top; for example, toolbar top
        // 50, height 150 and title top 180 give 20 px.
        final int distance = toolbarTop + toolbarHeight - titleTop;
        int tempTitleTextMarginBottom;
        if (distance > 0) {
            final RelativeLayout.LayoutParams tempLayoutParams =
                    (RelativeLayout.LayoutParams) mToolbarTitleTextView.getLayoutParams();

            // The margin is the overlap minus the toolbar title's height, capped at 12dp. For
            // example, an overlap of 100 and a title height of 60 give 40, which is capped at 12dp
            // (36 px at density 3).
            tempTitleTextMarginBottom = distance - mToolbarTitleTextView.getHeight();
            if (tempTitleTextMarginBottom > DeviceUtils.dip2px(this, 12)) {
                tempLayoutParams.bottomMargin = DeviceUtils.dip2px(this, 12);
            } else {
                tempLayoutParams.bottomMargin = tempTitleTextMarginBottom;
            }

            mToolbarTitleTextView.setLayoutParams(tempLayoutParams);
        } else {
            final RelativeLayout.LayoutParams tempLayoutParams =
                    (RelativeLayout.LayoutParams) mToolbarTitleTextView.getLayoutParams();
            // With no overlap, the toolbar title is parked at a -30dp bottom margin.
            tempLayoutParams.bottomMargin = DeviceUtils.dip2px(this, -30);
            mToolbarTitleTextView.setLayoutParams(tempLayoutParams);
        }

        onScrollChangedTabBar();
    }

    private void onScrollChangedTabBar() {
        // 获取 tabBar 离屏幕顶部的距离
        int top = getLocationInWindowTop(mTabLayout);
        // Measured lazily on the first scroll event and then kept, so any later change to the
        // toolbar position is not picked up.
        if (topTabTop < 0) {
            topTabTop = getLocationInWindowTop(mToolbar) + mToolbar.getHeight();
        }

        // Visibility is compared before each set so scroll events only touch the view when its
        // state actually flips.
        if (top > topTabTop) {
            if (mTopTabView.getVisibility() != View.INVISIBLE) {
                mTopTabView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mTopTabView.getVisibility() != View.VISIBLE) {
                mTopTabView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 菜单点击事件
     */
    private void onMenuClick(Toolbar.Menu menu) {
        // Before the presenter has loaded a series this is null and the menu click does nothing.
        CourseSeries courseSeries = mCourseSeriesPresenter.getCourseSeries();
        if (courseSeries != null) {
            // The share board is built once, from the series at the first click. It uses the first
            // instructor's photo, if there is one, and a link such as "<base>/squirrel/package/12".
            if (mShareBoard == null) {
                mShareBoard = new ShareBoard(this);
                User teacher = CollectionUtils.isEmpty(courseSeries.getInstructors()) ? null : courseSeries.getInstructors().get(0);
                boolean isPackage = mCourseSeriesPresenter.isPackage();
                String shareUrl = String.format(Locale.getDefault(), "%s/squirrel/" + (isPackage ? "package" : "theme") + "/%d",
                        Constant.MOBILE_BASE_URL, courseSeries.getId());
                mShareBoard.setContent(shareUrl,
                        courseSeries.getName(),
                        courseSeries.getFeatureDesc(),
                        teacher == null ? null : teacher.getPhoto());
            }
            mShareBoard.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listeners on the cache helper singleton, which outlives this screen.
        CourseCacheHelper.getInstance().clearListener();
    }

    @Override
    public void toStart(long courseId) {
        CourseSeries courseSeries = mCourseSeriesPresenter.getCourseSeries();
        // The presenter's course count is passed to addTask as the leftNeedBuy argument alongside
        // the series and course id.
        int leftNeedBuy = mCourseSeriesPresenter.getCourseCount();
        CourseCacheHelper.getInstance().addTask(courseSeries, leftNeedBuy, courseId);
    }

    @Override
    public void toResume(long courseId) {
        CourseCacheHelper.getInstance().resume(courseId);
    }

    @Override
    public void toPause(long courseId) {
        CourseCacheHelper.getInstance().pause(courseId);
    }

    /**
     * Both the inline and the pinned tab bars route here, so both radio groups must be kept
     * checked together.
     */
    @OnClick({R.id.tab_course_detail, R.id.tab_course_list,
            R.id.top_tab_course_detail, R.id.top_tab_course_list})
    void onTabClick(View view) {
        boolean isDetailTab =
                (view.getId() == R.id.tab_course_detail || view.getId() == R.id.top_tab_course_detail);
        // 指示器移动半个 TabBar 的宽度
        int indicatorTranslationX = mTabLayout.getMeasuredWidth();
        float fromXDelta = (isDetailTab ? 0 : -indicatorTranslationX / 2f);
        float toXDelta = (isDetailTab ? -indicatorTranslationX / 2f : 0);
        TranslateAnimation translateAnimation =
                new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        translateAnimation.setDuration(300);
        // fillAfter keeps the indicator at the animation's end position, since its translationX is
        // reset to 0 before the animation starts.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isDetailTab) {
                    mTabLayout.check(R.id.tab_course_detail);
                    mTopTabLayout.check(R.id.top_tab_course_detail);
                    CourseSeries courseSeries = mCourseSeriesPresenter.getCourseSeries();
                    AppCompat.turnToFragment(getSupportFragmentManager(), R.id.main_fragment,
                            CourseDetailFragment.class, CourseDetailFragment.buildArgs(courseSeries, false));
                } else {
                    mTabLayout.check(R.id.tab_course_list);
                    mTopTabLayout.check(R.id.top_tab_course_list);
                    CourseSeriesPresenter.PageData pageData = mCourseSeriesPresenter.getPageData();
                    if (pageData != null) {
                        List courseChapters =
                                CollectionUtils.isEmpty(pageData.courseChapters) ? pageData.courses : pageData.courseChapters;
                        Bundle bundle =
                                SeriesCoursesFragment.buildArgs(pageData.courseSeries, pageData.courseCount,
                                        courseChapters,
                                        pageData.courseCacheStatus, pageData.buyCourseIds);
                        AppCompat.turnToFragment(getSupportFragmentManager(), R.id.main_fragment,
                                SeriesCoursesFragment.class, bundle);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // When the pinned bar is visible both indicators animate, but only the inline animation
        // carries the listener, so the fragment swap runs once. Otherwise the pinned indicator
        // jumps straight to its end position.
        if (mTopTabView.getVisibility() == View.VISIBLE) {
            mTabIndicator.setTranslationX(0);
            mTabIndicator.startAnimation(translateAnimation);

            TranslateAnimation topTranslateAnimation =
                    new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
            topTranslateAnimation.setDuration(300);
            topTranslateAnimation.setFillAfter(true);
            mTopTabIndicator.setTranslationX(0);
            mTopTabIndicator.startAnimation(topTranslateAnimation);
        } else {
            mTopTabIndicator.setTranslationX(toXDelta);
            mTabIndicator.setTranslationX(0);
            mTabIndicator.startAnimation(translateAnimation);
        }
    }

}
