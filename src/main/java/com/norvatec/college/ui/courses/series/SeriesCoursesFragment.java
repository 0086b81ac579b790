/*
 * Lists the courses of a series in a vertical RecyclerView fed entirely from fragment arguments
 * that buildArgs packs. The adapter gets the course list, cache statuses and bought ids when the
 * view is created; onArgumentChange later swaps in only new bought ids. Row clicks open course
 * details, and buy buttons open the confirm dialog of the host CourseSeriesActivity. Cache buttons
 * are forwarded to the shared CourseCacheHelper.
 */
package com.norvatec.college.ui.courses.series;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvatec.college.R;
import com.norvatec.college.common.CommonUtils;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseSeries;
import com.norvatec.college.data.cache.CourseCacheHelper;
import com.norvatec.college.ui.base.BaseFragment;
import com.norvatec.college.ui.base.BaseView;
import com.norvatec.college.ui.base.Extras;
import com.norvatec.college.ui.courses.CoursePackageAdapter;
import com.norvatec.college.ui.courses.system.ChapterCourseAdapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SeriesCoursesFragment extends BaseFragment implements BaseView, ChapterCourseAdapter.OnCourseButtonListener {

    private static final String KEY_COURSE_DATA = "COURSE_DATA";
    private static final String KEY_CACHE = "CACHE";
    private static final String KEY_COURSE_SERIES = "COURSE_SERIES";
    private static final String KEY_COURSE_COUNT = "COURSE_COUNT";
    private static final String KEY_COURSE_BUY_ID = "COURSE_BUY_ID";

    /**
     * Each collection is cast to Serializable, so callers must pass types that implement it, such
     * as the HashSet built by the presenter. Otherwise the cast throws ClassCastException.
     */
    public static Bundle buildArgs(CourseSeries courseSeries, int courseCount, List courses, Map<Long, Integer> caches, Set<Long> buyCourseIds) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_COURSE_DATA, (Serializable) courses);
        args.putSerializable(KEY_CACHE, (Serializable) caches);
        args.putSerializable(KEY_COURSE_SERIES, courseSeries);
        args.putInt(KEY_COURSE_COUNT, courseCount);
        args.putSerializable(KEY_COURSE_BUY_ID, (Serializable) buyCourseIds);
        return args;
    }
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    Unbinder unbinder;
    private CoursePackageAdapter mPackageAdapter;
    private CourseSeries mSeries;
    /**
     * Total course count of the series, kept for the cache tasks started from this list.
     */
    private Integer mCourseCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course_series_courses, container, false);
        unbinder = ButterKnife.bind(this, root);

        Extras extras = getExtras();
        Map<Long, Integer> cache = extras.get(KEY_CACHE);
        mSeries = extras.get(KEY_COURSE_SERIES);
        List data = extras.get(KEY_COURSE_DATA);
        // Falls back to 0 when the count argument is absent.
        mCourseCount = extras.get(KEY_COURSE_COUNT, 0);
        Set<Long> buyCourseIds = extras.get(KEY_COURSE_BUY_ID);
        
        mPackageAdapter = new CoursePackageAdapter(getContext(), true);
        mPackageAdapter.setCourseCache(cache);
        mPackageAdapter.setDataCollection(data);
        mPackageAdapter.setBuyCourseIds(buyCourseIds);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setAdapter(mPackageAdapter);
        mPackageAdapter.setOnCourseClickListener(course -> onCourseClick(course));
        mPackageAdapter.setOnCourseButtonListener(this);
        // Assumes the host activity is a CourseSeriesActivity; under any other host the cast
        // fails.
        mPackageAdapter.setOnBuyButtonListener(course -> ((CourseSeriesActivity) getActivity()).showConfirmDialog(course));
        return root;
    }

    /**
     * Only the bought ids are read again from the new bundle. Course data and cache statuses stay
     * as they were set at creation, and every row is redrawn. The view must already exist, because
     * the adapter is built in onCreateView.
     */
    @Override
    public void onArgumentChange(Bundle bundle) {
        super.onArgumentChange(bundle);
        Set<Long> buyCourseIds = new Extras(bundle).get(KEY_COURSE_BUY_ID);
        mPackageAdapter.setBuyCourseIds(buyCourseIds);
        mPackageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Clears the listeners registered on the CourseCacheHelper singleton when the view goes
        // away.
        CourseCacheHelper.getInstance().clearListener();
    }

    private void onCourseClick(Course course) {
        CommonUtils.startCourseDetail(getContext(), course);
    }

    /**
     * Queues a cache task that carries the series and its total course count along with the course
     * id.
     */
    @Override
    public void toStart(long courseId) {
        CourseCacheHelper.getInstance().addTask(mSeries, mCourseCount, courseId);
    }

    /**
     * Resume and pause act on an existing task by course id only.
     */
    @Override
    public void toResume(long courseId) {
        CourseCacheHelper.getInstance().resume(courseId);
    }

    @Override
    public void toPause(long courseId) {
        CourseCacheHelper.getInstance().pause(courseId);
    }
}
