/*
 * Binds each Course in a RecyclerView list to an item row: a cover image with rounded corners, the
 * name, and a line with the instructor and participant count. The time and date views are filled
 * by CommonUtils.setTimeAndTag, which gets the stored nextDayTime and a shared month-day format.
 */
package com.norvatec.college.ui.courses;

import android.widget.ImageView;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.common.CommonUtils;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.ui.RecycleViewAdapter;
import com.norvatec.college.utils.DeviceUtils;
import com.norvatec.college.utils.image.ImageHelper;
import com.norvatec.college.widget.SuTextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CourseAdapter extends RecycleViewAdapter<Course> {

    /**
     * Passed unchanged to CommonUtils.setTimeAndTag for every row, and is null until
     * setNextDayTime is called.
     */
    private Long nextDayTime;

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_course;
    }

    public void setNextDayTime(Long nextDayTime) {
        this.nextDayTime = nextDayTime;
    }

    @Override
    public boolean onBindData(ItemViewHolder viewHolder, int position) {
        Course course = getItem(position);
        bindCourse(course, viewHolder);
        return true;
    }

    /**
     * One formatter is reused for every row; "MM-dd" turns the fifth of March into "03-05".
     */
    private final SimpleDateFormat mMDdateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());

    public void bindCourse(Course course, ItemViewHolder viewHolder) {
        ImageView courseImageView = viewHolder.findViewById(R.id.course_image_view);
        TextView titleTextView = viewHolder.findViewById(R.id.title_text_view);
        TextView teacherTextView = viewHolder.findViewById(R.id.teacher_text_view);
        SuTextView timeTextView = viewHolder.findViewById(R.id.time_text_view);
        TextView dateTextView = viewHolder.findViewById(R.id.date_text_view);

        // The 4 dp corner radius is converted to pixels for the device's screen density.
        ImageHelper.load(course.getImage())
                .roundedCorners(DeviceUtils.dip2px(viewHolder.getContext(), 4))
                .into(courseImageView);

        titleTextView.setText(course.getName());

        // With a real name "N" and a paid count of 120, this shows "N讲师 · 120人参与"; getPayedCnt
        // must return an integer type for %d.
        teacherTextView.setText(
                String.format(Locale.getDefault(), "%s讲师 · %d人参与",
                        course.getInstructor().getRealName(), course
                                .getPayedCnt()));


        CommonUtils.setTimeAndTag(course, nextDayTime,mMDdateFormat, timeTextView, dateTextView);
    }

}
