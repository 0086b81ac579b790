/*
 * Shows either all course series or one user's series in a pull-to-refresh list, as themes or
 * packages depending on a flag. The factories put the user id and flag into the arguments;
 * onCreateView reads them back, builds the presenter and adapter, and wires pull-to-refresh to the
 * presenter's loadData. The presenter answers through setData, hideLoading and showError, and a
 * tapped row opens CourseSeriesActivity for that item.
 */
package com.norvatec.college.ui.courses.serieslist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvatec.college.R;
import com.norvatec.college.data.bean.CourseSeries;
import com.norvatec.college.ui.LazyFragment;
import com.norvatec.college.ui.base.Extras;
import com.norvatec.college.ui.courses.SampleHeader;
import com.norvatec.college.ui.courses.series.CourseSeriesActivity;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.widget.PullRefreshLayout;

import java.util.List;

public class CourseSeriesListFragment extends LazyFragment implements ICourseSeriesListView {

    private static final String KEY_IS_PACKAGE = "IS_PACKAGE";

    private static final String KEY_UID = "UID";
    Unbinder unbinder;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.no_data_view)
    TextView mNoDataView;

    @BindView(R.id.pull_refresh_layout)
    PullRefreshLayout mPullRefreshLayout;

    private CourseSeriesListPresenter mCourseSeriesListPresenter;

    private CourseSeriesListAdapter mCourseSeriesListAdapter;

    /**
     * 如果 ＞ 0，则表示看我的，否则看全部
     */
    private Integer mUid;


    /**
     * Uses -1 as the user id, which the fragment and presenter treat as the all-series case.
     */
    public static CourseSeriesListFragment newAllSeries(boolean isPackage) {
        return newMySeries(-1, isPackage);
    }

    /**
     * A uid of 0 or below also yields the all-series list, since only values above 0 select a
     * user's own series.
     */
    public static CourseSeriesListFragment newMySeries(Integer uid, boolean isPackage) {
        CourseSeriesListFragment fragment = new CourseSeriesListFragment();
        Bundle bundle = new Bundle();

        bundle.putInt(KEY_UID, uid);
        bundle.putBoolean(KEY_IS_PACKAGE, isPackage);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course_series_list, container, false);
        unbinder = ButterKnife.bind(this, root);

        Extras extras = getExtras();
        // Defaults match newAllSeries, so missing arguments load all series as themes.
        mUid = extras.get(KEY_UID, Integer.valueOf(-1));
        boolean isPackage = extras.get(KEY_IS_PACKAGE, false);

        mCourseSeriesListPresenter = new CourseSeriesListPresenter(this, mUid, isPackage);
        bindPresenter(mCourseSeriesListPresenter);

        mCourseSeriesListAdapter = new CourseSeriesListAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mCourseSeriesListAdapter);
        mCourseSeriesListAdapter.setOnItemClickListener(this::onItemClick);

        mPullRefreshLayout.setGive(PullRefreshLayout.Give.TOP);
        mPullRefreshLayout.setHeader(new SampleHeader(getContext()));
        mPullRefreshLayout.setOnRefreshListener(() -> mCourseSeriesListPresenter.loadData());


        // All-series lists start loading as soon as the view is built, while a user's own list
        // waits for onFirstVisible; between them each uid value triggers a refresh in one of the
        // two places.
        if (mUid <= 0) {
            mPullRefreshLayout.callRefresh();
        }

        return root;
    }

    @Override
    public boolean onFirstVisible() {
        if (mUid > 0) {
            mPullRefreshLayout.callRefresh();
        }
        return true;
    }


    private void onItemClick(View view, int position) {
        CourseSeries courseSeries = mCourseSeriesListAdapter.getItem(position);
        CourseSeriesActivity.start(getContext(), courseSeries);
    }

    @Override
    public void setData(List courseSeriesList) {
        // A null or empty result swaps the list for the no-data view, but the adapter still
        // receives the list and is notified either way.
        if (CollectionUtils.isEmpty(courseSeriesList)) {
            mNoDataView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        mCourseSeriesListAdapter.setDataCollection(courseSeriesList);
        mCourseSeriesListAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh animation; the presenter calls this on both success and error.
        mPullRefreshLayout.onFinishFreshAndLoad();
    }

    @Override
    public void showError(String message) {
        Toast.show(getContext(), message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife view bindings made in onCreateView.
        unbinder.unbind();
    }
}
