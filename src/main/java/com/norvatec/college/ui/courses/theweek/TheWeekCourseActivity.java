/*
 * Screen listing the current user's courses for one week, with pull-to-refresh. A refresh calls
 * TheWeekCoursePresenter.loadData, which answers on the main thread through setData, hideLoading
 * and showError. Tapping a row opens that course's detail page.
 */
package com.norvatec.college.ui.courses.theweek;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatec.college.R;
import com.norvatec.college.common.CommonUtils;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.ui.courses.CourseAdapter;
import com.norvatec.college.ui.courses.SampleHeader;
import com.norvatec.college.utils.DateUtils;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.widget.PullRefreshLayout;
import com.norvatec.college.widget.Toolbar;

import java.util.List;

/**
 * 本周课程列表
 */

public class TheWeekCourseActivity extends BaseActivity implements ITheWeekCourseView {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.pull_refresh_layout)
  PullRefreshLayout mPullRefreshLayout;

  private CourseAdapter mAdapter;
  private TheWeekCoursePresenter mPresenter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_theweek_course);
    ButterKnife.bind(this);

    mToolbar.onNavClickToFinish();
    mPresenter = new TheWeekCoursePresenter(this);

    mPullRefreshLayout.setGive(PullRefreshLayout.Give.TOP);
    mPullRefreshLayout.setHeader(new SampleHeader(this));
    // Each refresh reloads the whole week, and setData replaces the adapter's data, so nothing is
    // appended.
    mPullRefreshLayout.setOnRefreshListener(() -> {
      mPresenter.loadData();
    });

    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mAdapter = new CourseAdapter();
    // The course is looked up by adapter position when the row is tapped, so clicks follow the
    // latest list given to setData.
    mAdapter.setOnItemClickListener((view, position) -> {
      CommonUtils.startCourseDetail(this, mAdapter.getItem(position));
    });
    mRecyclerView.setAdapter(mAdapter);

    // Kept last so the refresh listener and mAdapter already exist if this refresh reaches
    // loadData and then setData.
    mPullRefreshLayout.callRefresh();
  }

  public static void start(Context context) {
    Intent starter = new Intent(context, TheWeekCourseActivity.class);
    context.startActivity(starter);
  }

  /**
   * Replaces the adapter's data with the presenter's sorted list and also gives it a time taken
   * from DateUtils.getTimesnight at this moment. Every row is then redrawn.
   */
  @Override public void setData(List<Course> list) {
    mAdapter.setDataCollection(list);
    mAdapter.setNextDayTime(DateUtils.getTimesnight().getTime());
    mAdapter.notifyDataSetChanged();
  }

  /**
   * The presenter calls this on both success and failure, so the refresh indicator stops either
   * way.
   */
  @Override public void hideLoading() {
    mPullRefreshLayout.onFinishFreshAndLoad();
  }

  @Override public void showError(String tip) {
    Toast.show(this, tip);
  }
}
