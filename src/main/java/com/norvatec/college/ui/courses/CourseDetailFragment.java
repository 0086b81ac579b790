/*
 * Shows the detail panel for either a single Course or a CourseSeries. Both show the instructor's
 * photo, name, tags and an expandable bio, and a Course adds its title, price, start time and
 * participant count. The data arrives through the arguments built by buildArgs or, after
 * recreation, from the saved state. onCreateView binds the views and creates the info adapter
 * before setData fills them. The info list uses a layout manager that does not scroll, so the list
 * is laid out in full inside the page.
 */
package com.norvatec.college.ui.courses;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvatec.college.R;
import com.norvatec.college.common.CommonUtils;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseSeries;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.ui.base.BaseFragment;
import com.norvatec.college.utils.image.ImageHelper;
import com.norvatec.college.widget.MoreTextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CourseDetailFragment extends BaseFragment {
    private static final String KEY_COURSE = "COURSE";
    private static final String KEY_CAN_SCROLL = "CAN_SCROLL";
    @BindView(R.id.teacher_image_view)
    ImageView mTeacherImageView;
    @BindView(R.id.teacher_name_text_view)
    TextView mTeacherNameTextView;
    @BindView(R.id.teacher_tag_text_view)
    TextView mTeacherTagTextView;
    @BindView(R.id.teacher_desc_text_view)
    MoreTextView mTeacherDescTextView;
    @BindView(R.id.title_text_view)
    TextView mTitleTextView;
    @BindView(R.id.course_time_text_view)
    TextView mCourseTimeTextView;
    @BindView(R.id.price_text_view)
    TextView mPriceTextView;
    @BindView(R.id.old_price_text_view)
    TextView mOldPriceTextView;
    @BindView(R.id.pay_count_text_view)
    TextView mPayCountTextView;
    @BindView(R.id.course_info_layout)
    RelativeLayout mCourseInfoLayout;
    @BindView(R.id.info_recycler_view)
    RecyclerView mRecyclerView;

    private Unbinder mUnbinder;
    /**
     * The last data given to setData; onSaveInstanceState stores it so it can be restored.
     */
    private Serializable mData;


    /**
     * course should be a Course or a CourseSeries, the only types setData handles; canScroll
     * decides whether the scrolling wrapper in the layout is kept.
     */
    public static Bundle buildArgs(Serializable course, boolean canScroll) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_COURSE, course);
        bundle.putBoolean(KEY_CAN_SCROLL, canScroll);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_course_detail, container, false);
        Serializable data = null;
        boolean canScroll = false;
        // The arguments take precedence over the saved state, and on the saved-state path
        // canScroll stays false.
        if (getExtras().containsKey(KEY_COURSE)) {
            data = getExtras().get(KEY_COURSE);
            canScroll = getArguments().getBoolean(KEY_CAN_SCROLL, false);
        } else if (savedInstanceState != null && savedInstanceState.containsKey(KEY_COURSE)) {
            data = savedInstanceState.getSerializable(KEY_COURSE);
        }
        // When scrolling is not wanted, the content layout is detached from the inflated root and
        // returned on its own, dropping the wrapper. It must be removed first because a view that
        // still has a parent cannot be added to another container.
        if (!canScroll) {
            View contentLayout = mView.findViewById(R.id.content_layout);
            ((ViewGroup) mView).removeView(contentLayout);
            mView = contentLayout;
        }
        // Binding happens after the root is chosen, so the views are found inside whichever root
        // is returned.
        mUnbinder = ButterKnife.bind(this, mView);
        courseInfoAdapter = new CourseInfoAdapter(getContext());
        // canScrollVertically returns false, so the RecyclerView never scrolls by itself and lays
        // out every item.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(courseInfoAdapter);

        // setData needs the bound views and the adapter, so it runs only here, after both exist.
        if (data != null) {
            setData(data);
        }
        return mView;
    }

    private CourseInfoAdapter courseInfoAdapter;

    /**
     * Must be called after onCreateView. Any data that is not a Course is cast to CourseSeries.
     */
    public void setData(Serializable data) {
        mData = data;
        User teacher;
        if (data instanceof Course) {
            Course course = (Course) data;
            teacher = course.getInstructor();
            String courseInfo = course.getDesc();
            courseInfoAdapter.setNotice(courseInfo);
            mCourseInfoLayout.setVisibility(View.VISIBLE);
            mTitleTextView.setText(course.getName());
            // CommonUtils.setPrice fills both the current and the original price views.
            CommonUtils.setPrice(mPriceTextView, course.getPrice(), mOldPriceTextView, course.getOriginPrice());
            SimpleDateFormat sdf;
            String date;
            // The pattern gives month-day, the short weekday name in the default locale, then
            // 24-hour time, so a start at 9:05 in the evening ends in "21:05".
            sdf = new SimpleDateFormat("MM-dd E HH:mm", Locale.getDefault());
            date = sdf.format(course.getStartTime());
            mCourseTimeTextView.setText(date);
            mPayCountTextView.setText(String.format(Locale.getDefault(), "%d人参与", course.getPayedCnt()));
        } else {
            mCourseInfoLayout.setVisibility(View.GONE);
            // A series shows only its first instructor, so the instructor list must not be empty.
            teacher =
                    ((CourseSeries) data).getInstructors().get(0);

            String effect = ((CourseSeries) data).getEffectDesc();
            String feature = ((CourseSeries) data).getFeatureDesc();
            String target = ((CourseSeries) data).getTargetDesc();
            // Effect, feature and target each become an info row only when they are non-empty.
            courseInfoAdapter.setNotices(effect,feature,target);
        }
        // The adapter's contents were replaced above, so the whole list is redrawn.
        courseInfoAdapter.notifyDataSetChanged();
        mTeacherNameTextView.setText(teacher.getRealName());
        showMore(mTeacherDescTextView, teacher.getDesc());

        ImageHelper.load(teacher.getPhoto()).noPlaceholder().into(mTeacherImageView);
        // CommonUtils.setTagsOrHide fills the tag view from the teacher's data or hides it.
        CommonUtils.setTagsOrHide(mTeacherTagTextView, teacher);
    }


    /**
     * Caps the bio at 3 lines with an expand link appended. Tapping the link shows the full text
     * for as long as this view lives.
     */
    private void showMore(MoreTextView moreTextView, final String text) {
        moreTextView.setMoreText("展开全部...");
        moreTextView.setMaxLines(3);
        moreTextView.setAppendMoreEnable(true);
        moreTextView.setText(text);
        moreTextView.setShowLine(2);
        moreTextView.setOnSpanClickListener(view -> {
            moreTextView.setAppendMoreEnable(false);
            moreTextView.setMaxLines(Integer.MAX_VALUE);
            moreTextView.setText(text);
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreateView restore the same data when the arguments do not carry it.
        outState.putSerializable(KEY_COURSE, mData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, so setData must not run after this.
        mUnbinder.unbind();
    }
}
