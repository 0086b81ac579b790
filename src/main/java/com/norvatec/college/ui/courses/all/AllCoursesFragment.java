/*
 * Shows the all-courses page: a carousel of stations, a horizontal row of course packages, a
 * vertical list of course themes and a card for one recent course. onCreateView binds the views,
 * creates an AllCoursesPresenter with this fragment as its view, wires the click handlers and
 * starts a refresh. The refresh listener calls the presenter's loadData, which answers through
 * setData and then hideLoading, or through showError and then hideLoading. Clicks on carousel
 * items, packages, themes and the three header views each open another activity, mostly keyed by
 * an id read from the clicked bean.
 */
package com.norvatec.college.ui.courses.all;

import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvatec.college.R;
import com.norvatec.college.common.CommonUtils;
import com.norvatec.college.common.SchemeHelper;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CoursePackage;
import com.norvatec.college.data.bean.CourseStation;
import com.norvatec.college.data.bean.CourseTheme;
import com.norvatec.college.ui.WebViewActivity;
import com.norvatec.college.ui.base.BaseFragment;
import com.norvatec.college.ui.chat.mixed.LiveRoomMixedActivity;
import com.norvatec.college.ui.chat.ppt.LiveRoomPPTActivity;
import com.norvatec.college.ui.courses.SampleHeader;
import com.norvatec.college.ui.courses.detail.CourseDetailActivity;
import com.norvatec.college.ui.courses.series.CourseSeriesActivity;
import com.norvatec.college.ui.courses.serieslist.CourseSeriesListActivity;
import com.norvatec.college.ui.courses.serieslist.CourseSeriesListAdapter;
import com.norvatec.college.ui.courses.theweek.TheWeekCourseActivity;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.DateUtils;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.utils.google.Optional;
import com.norvatec.college.widget.CarouselViewPager;
import com.norvatec.college.widget.PullRefreshLayout;
import com.norvatec.college.widget.SuTextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Implements IAllCoursesView so the presenter can push data, errors and the end of loading back
 * into this fragment.
 */
public class AllCoursesFragment extends BaseFragment implements IAllCoursesView {
    Unbinder unbinder;

    @BindView(R.id.refresh_layout)
    PullRefreshLayout mRefreshLayout;

    @BindView(R.id.station_view)
    CarouselViewPager mStationView;

    @BindView(R.id.package_course_view_all)
    TextView mPackageCourseViewAll;

    @BindView(R.id.package_course_recycler_view)
    RecyclerView mPackageRecyclerView;

    @BindView(R.id.course_theme_view_all)
    TextView mCourseThemeViewAll;

    @BindView(R.id.course_theme_recycler_view)
    RecyclerView mThemeRecyclerView;

    @BindView(R.id.the_week_course_count_text_view)
    TextView mTheWeekCourseCountTextView;

    @BindView(R.id.the_week_course_title_text_view)
    TextView mTheWeekCourseTitleTextView;

    @BindView(R.id.the_week_course_tag_view)
    SuTextView mTheWeekCourseTagView;

    @BindView(R.id.the_week_course_layout)
    ConstraintLayout mTheWeekCourseLayout;

    @BindView(R.id.the_week_date_text_view)
    TextView mTheWeekDateTextView;

    @BindView(R.id.package_course_tip)
    TextView mPackageCourseTip;

    @BindView(R.id.course_theme_tip)
    TextView mCourseThemeTip;

    private AllCoursesPresenter mPresenter;
    private PackageRecyclerAdapter mPackageRecyclerAdapter;
    private CourseSeriesListAdapter mCourseThemesAdapter;

    /**
     * Both view-all links open the same list activity, and the boolean picks packages (true) or
     * themes (false), the same flag onPackageClick and onThemeClick pass to CourseSeriesActivity.
     */
    @OnClick({R.id.package_course_view_all, R.id.course_theme_view_all, R.id.the_week_course_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.package_course_view_all:
                CourseSeriesListActivity.start(getContext(), true);
                break;
            case R.id.course_theme_view_all:
                CourseSeriesListActivity.start(getContext(), false);
                break;
            case R.id.the_week_course_layout:
                TheWeekCourseActivity.start(getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_courses_all, container, false);
        unbinder = ButterKnife.bind(this, root);
        // The presenter keeps this fragment as its IAllCoursesView, so it has to exist before the
        // refresh started at the end of this method can reach loadData.
        mPresenter = new AllCoursesPresenter(this);
        bindPresenter(mPresenter);

        mRefreshLayout.setGive(PullRefreshLayout.Give.BOTH);
        mRefreshLayout.setHeader(new SampleHeader(getContext()));
        // Registered before callRefresh at the end of this method so the first refresh has a
        // listener; every pull reloads all sections through one loadData call.
        mRefreshLayout.setOnRefreshListener(() -> mPresenter.loadData());

        mStationView.setOnViewItemClickListener(this::onStationClick);

        mPackageRecyclerAdapter = new PackageRecyclerAdapter(getContext());
        // Packages scroll sideways in a horizontal list, while the themes below use a vertical
        // one.
        mPackageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mPackageRecyclerView.setHasFixedSize(true);
        mPackageRecyclerView.setAdapter(mPackageRecyclerAdapter);
        mPackageRecyclerAdapter.setOnItemClickListener(this::onPackageClick);

        mCourseThemesAdapter = new CourseSeriesListAdapter();
        mThemeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so the theme list takes no part in nested scrolling with
        // its scrolling parent.
        mThemeRecyclerView.setNestedScrollingEnabled(false);
        mThemeRecyclerView.setHasFixedSize(true);
        mThemeRecyclerView.setAdapter(mCourseThemesAdapter);
        mCourseThemesAdapter.setOnItemClickListener(this::onThemeClick);

        // AppCompat.hideContent here is paired with AppCompat.resetContent in hideLoading, which
        // the presenter calls after both a successful and a failed load.
        AppCompat.hideContent(this);
        mRefreshLayout.callRefresh();
        return root;
    }

    /**
     * A non-empty androidAction takes precedence: it is parsed as a Uri and handed to
     * SchemeHelper, and the type is never read. Otherwise the type picks the target, and a null
     * type becomes -1 and falls to the default branch, so the click does nothing. Missing ids
     * become -1 and are still passed on; for example, a TYPE_COURSE station with no course id
     * opens CourseDetailActivity with -1.
     */
    private void onStationClick(CourseStation station) {
        String action = station.getAndroidAction();
        if (!TextUtils.isEmpty(action)) {
            // 1. 处理 app scheme 类型
            SchemeHelper.jump2TargetPage(getActivity(), Uri.parse(action));
        } else {
            // 2. 处理非 app scheme 类型
            int type = Optional.fromNullable(station.getType()).or(-1);
            // Shared by the three course branches, each of which reads the same course id.
            long cid;
            switch (type) {
                case CourseStation.TYPE_COURSE:
                    // 普通课程
                    cid = Optional.fromNullable(station.getSquirrelCourseId()).or(-1L);
                    CourseDetailActivity.start(getContext(), cid);
                    break;
                case CourseStation.TYPE_WEB:
                    // 跳转链接
                    String url = Optional.fromNullable(station.getUrl()).or("");
                    WebViewActivity.start(getContext(), url);
                    break;
                case CourseStation.TYPE_COURSE_MIX:
                    // 视频互动课程
                    cid = Optional.fromNullable(station.getSquirrelCourseId()).or(-1L);
                    LiveRoomMixedActivity.start(getContext(), cid);
                    break;
                case CourseStation.TYPE_COURSE_PPT:
                    // PPT 互动课程
                    cid = Optional.fromNullable(station.getSquirrelCourseId()).or(-1L);
                    LiveRoomPPTActivity.start(getContext(), cid);
                    break;
                case CourseStation.TYPE_SERIEAS_PACKAGE:
                    // 课程组合
                    long pid = Optional.fromNullable(station.getSquirrelCoursePackageId()).or(-1L);
                    // CourseSeriesActivity takes an int id, so the long package id is narrowed;
                    // true marks a package, as in onPackageClick.
                    CourseSeriesActivity.start(getContext(), (int) pid, true);
                    break;
                case CourseStation.TYPE_COURSE_THEME:
                    // 课程主题
                    long tid = Optional.fromNullable(station.getSquirrelCourseThemeId()).or(-1L);
                    // Same activity as for packages, with false marking a theme.
                    CourseSeriesActivity.start(getContext(), (int) tid, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The position comes from the adapter's click listener and indexes the data set that setData
     * gave the adapter.
     */
    private void onPackageClick(View parentView, int position) {
        CoursePackage coursePackage = mPackageRecyclerAdapter.getItem(position);
        CourseSeriesActivity.start(getContext(), coursePackage.getId(), true);
    }


    private void onThemeClick(View view, int position) {
        // getItem is cast to CourseTheme, which matches the List<CourseTheme> that setData puts
        // into this adapter.
        CourseTheme courseTheme = (CourseTheme) mCourseThemesAdapter.getItem(position);
        CourseSeriesActivity.start(getContext(), courseTheme.getId(), false);
    }

    @Override
    public void setData(List<CourseTheme> courseThemes, int recentCourseCount, Course recentCourse, List<CoursePackage> coursePackages, List<CourseStation> stations) {
        mStationView.setData(stations);
        if (Course.isNull(recentCourse)) {
            mTheWeekCourseLayout.setVisibility(View.GONE);
        } else {
            mTheWeekCourseLayout.setVisibility(View.VISIBLE);
            CommonUtils.setTheWeekCourseCount(mTheWeekCourseCountTextView, recentCourseCount);
            mTheWeekCourseTitleTextView.setText(recentCourse.getName());
            // The formatter and the time from DateUtils.getTimesnight go to
            // CommonUtils.setTimeAndTag, which fills the tag and date views for the course.
            SimpleDateFormat fmat = new SimpleDateFormat("MM-dd", Locale.getDefault());
            long nextDateTime = DateUtils.getTimesnight().getTime();
            CommonUtils.setTimeAndTag(recentCourse, nextDateTime, fmat, mTheWeekCourseTagView, mTheWeekDateTextView);
        }

        // The view-all link appears only at three or more packages: with 2 packages the row shows
        // without it, and with 0 the row and its tip are hidden further down.
        mPackageCourseViewAll.setVisibility(coursePackages.size() >= 3 ? View.VISIBLE : View.GONE);
        mPackageRecyclerAdapter.setDataCollection(coursePackages);
        mPackageRecyclerAdapter.notifyDataSetChanged();

        mCourseThemeViewAll.setVisibility(courseThemes.size() >= 3 ? View.VISIBLE : View.GONE);
        mCourseThemesAdapter.setDataCollection(courseThemes);
        mCourseThemesAdapter.notifyDataSetChanged();

        // Each visibility is computed once per list and applied to both the tip and the list, so a
        // section's header and content hide together when its list is empty.
        int packageShow = coursePackages.size() > 0 ? View.VISIBLE : View.GONE;
        int themShow = courseThemes.size() > 0 ? View.VISIBLE : View.GONE;
        mPackageCourseTip.setVisibility(packageShow);
        mPackageRecyclerView.setVisibility(packageShow);
        mCourseThemeTip.setVisibility(themShow);
        mThemeRecyclerView.setVisibility(themShow);
    }

    @Override
    public void hideLoading() {
        AppCompat.resetContent(this);
        mRefreshLayout.onFinishFreshAndLoad();
    }

    @Override
    public void showError(String message) {
        // The presenter passes the throwable's getMessage(), which can be null.
        Toast.show(getContext(), message);
    }

    @Override
    public void onDestroyView() {
        // unbind clears the bound view fields and the three click listeners, and it throws if
        // called a second time.
        super.onDestroyView();
        unbinder.unbind();
    }
}
