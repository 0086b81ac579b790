/*
 * Connects AllCoursesFragment's fields to the views of its inflated layout and routes clicks to
 * its onViewClicked. The constructor finds each view by id in the source view, checks its type and
 * stores it in the fragment's field. Three clickable views also get a DebouncingOnClickListener
 * and are kept in this object's own fields. unbind undoes both steps: it clears every field it set
 * and removes the three listeners, after which a second unbind throws.
 */
package com.norvatec.college.ui.courses.all;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.CarouselViewPager;
import com.norvatec.college.widget.PullRefreshLayout;
import com.norvatec.college.widget.SuTextView;

/**
 * Holds the fragment until unbind; a null target marks the bindings as already cleared.
 */
public class AllCoursesFragment_ViewBinding implements Unbinder {
    private AllCoursesFragment target;

    /**
     * These three references exist only so unbind can detach the click listeners set in the
     * constructor.
     */
    private View mPackageCourseViewAllView;
    private View mCourseThemeViewAllView;
    private View mTheWeekCourseLayoutView;

    @UiThread
    public AllCoursesFragment_ViewBinding(final AllCoursesFragment target, View source) {
        this.target = target;

        View view;
        // The quoted text names the field in the error raised when the required view is missing or
        // of the wrong type.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", PullRefreshLayout.class);
        target.mStationView = Utils.findRequiredViewAsType(source, R.id.station_view, "field 'mStationView'", CarouselViewPager.class);
        // Clickable views are found once as a plain View and then cast for the field, so the same
        // instance gets the listener and is kept for unbind.
        view = Utils.findRequiredView(source, R.id.package_course_view_all, "field 'mPackageCourseViewAll' and method 'onViewClicked'");
        target.mPackageCourseViewAll = Utils.castView(view, R.id.package_course_view_all, "field 'mPackageCourseViewAll'", TextView.class);
        mPackageCourseViewAllView = view;
        // Clicks pass through DebouncingOnClickListener, which filters rapid repeats, to
        // onViewClicked, whose switch on the view id picks the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mPackageRecyclerView = Utils.findRequiredViewAsType(source, R.id.package_course_recycler_view, "field 'mPackageRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.course_theme_view_all, "field 'mCourseThemeViewAll' and method 'onViewClicked'");
        target.mCourseThemeViewAll = Utils.castView(view, R.id.course_theme_view_all, "field 'mCourseThemeViewAll'", TextView.class);
        mCourseThemeViewAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mThemeRecyclerView = Utils.findRequiredViewAsType(source, R.id.course_theme_recycler_view, "field 'mThemeRecyclerView'", RecyclerView.class);
        target.mTheWeekCourseCountTextView = Utils.findRequiredViewAsType(source, R.id.the_week_course_count_text_view, "field 'mTheWeekCourseCountTextView'", TextView.class);
        target.mTheWeekCourseTitleTextView = Utils.findRequiredViewAsType(source, R.id.the_week_course_title_text_view, "field 'mTheWeekCourseTitleTextView'", TextView.class);
        target.mTheWeekCourseTagView = Utils.findRequiredViewAsType(source, R.id.the_week_course_tag_view, "field 'mTheWeekCourseTagView'", SuTextView.class);
        view = Utils.findRequiredView(source, R.id.the_week_course_layout, "field 'mTheWeekCourseLayout' and method 'onViewClicked'");
        target.mTheWeekCourseLayout = Utils.castView(view, R.id.the_week_course_layout, "field 'mTheWeekCourseLayout'", ConstraintLayout.class);
        mTheWeekCourseLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mTheWeekDateTextView = Utils.findRequiredViewAsType(source, R.id.the_week_date_text_view, "field 'mTheWeekDateTextView'", TextView.class);
        target.mPackageCourseTip = Utils.findRequiredViewAsType(source, R.id.package_course_tip, "field 'mPackageCourseTip'", TextView.class);
        target.mCourseThemeTip = Utils.findRequiredViewAsType(source, R.id.course_theme_tip, "field 'mCourseThemeTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AllCoursesFragment target = this.target;
        // target is cleared before the fields, so any later unbind hits this check instead of
        // nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor set, so the fragment holds no view references after
        // onDestroyView.
        target.mRefreshLayout = null;
        target.mStationView = null;
        target.mPackageCourseViewAll = null;
        target.mPackageRecyclerView = null;
        target.mCourseThemeViewAll = null;
        target.mThemeRecyclerView = null;
        target.mTheWeekCourseCountTextView = null;
        target.mTheWeekCourseTitleTextView = null;
        target.mTheWeekCourseTagView = null;
        target.mTheWeekCourseLayout = null;
        target.mTheWeekDateTextView = null;
        target.mPackageCourseTip = null;
        target.mCourseThemeTip = null;

        // The listeners are removed before the references are dropped; otherwise the views would
        // keep listeners that call onViewClicked on the fragment.
        mPackageCourseViewAllView.setOnClickListener(null);
        mPackageCourseViewAllView = null;
        mCourseThemeViewAllView.setOnClickListener(null);
        mCourseThemeViewAllView = null;
        mTheWeekCourseLayoutView.setOnClickListener(null);
        mTheWeekCourseLayoutView = null;
    }
}
