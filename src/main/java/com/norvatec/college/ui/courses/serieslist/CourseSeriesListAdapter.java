/*
 * Binds a mixed list of course series to rows, choosing per position between a package layout and
 * a theme layout by checking whether the item is a CoursePackage. getItemLayout and onBindData
 * make the same check for the same position, so each row is inflated and filled with the matching
 * pair. Theme rows show name, rounded cover, lesson count, price and first instructor with
 * purchase count; package rows show name, cover, a tag coloured from the id, price and first
 * instructor.
 */
package com.norvatec.college.ui.courses.serieslist;

import android.widget.ImageView;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.common.CommonUtils;
import com.norvatec.college.data.bean.CoursePackage;
import com.norvatec.college.data.bean.CourseSeries;
import com.norvatec.college.data.bean.CourseTheme;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.ui.RecycleViewAdapter;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.DeviceUtils;
import com.norvatec.college.utils.StringUtil;
import com.norvatec.college.utils.image.ImageHelper;
import com.norvatec.college.widget.SuTextView;

import java.util.List;
import java.util.Locale;

public class CourseSeriesListAdapter extends RecycleViewAdapter<CourseSeries> {

    /**
     * 是否为课程包
     */
    private boolean isPackage(int position) {
        CourseSeries courseSeries = getItem(position);
        return courseSeries instanceof CoursePackage;
    }


    /**
     * The layout choice must match the branch onBindData takes, since each bind method looks up
     * view ids that exist only in its own layout.
     */
    @Override
    protected int getItemLayout(int position) {
        return isPackage(position) ? R.layout.item_course_package : R.layout.item_course_theme;
    }

    /**
     * Corner radius in pixels for theme covers, converted from 4 dp on the first theme bind; zero
     * means not yet computed.
     */
    private int m4dp;

    @Override
    protected boolean onBindData(ItemViewHolder viewHolder, int position) {
        return isPackage(position) ? bindCoursePackage(viewHolder, position) : bindCourseTheme(viewHolder, position);
    }

    private boolean bindCourseTheme(ItemViewHolder viewHolder, int position) {
        // Any item that is not a CoursePackage is cast to CourseTheme, so the list may hold only
        // these two kinds.
        CourseTheme courseTheme = (CourseTheme) getItem(position);

        ImageView themeImageView = viewHolder.findViewById(R.id.course_image_view);
        TextView titleTextView = viewHolder.findViewById(R.id.title_text_view);
        TextView oldPriceTextView = viewHolder.findViewById(R.id.old_price_text_view);
        TextView priceTextView = viewHolder.findViewById(R.id.price_text_view);
        TextView countTextView = viewHolder.findViewById(R.id.course_count_text_view);
        TextView teacherNameTextView = viewHolder.findViewById(R.id.teacher_name_text_view);

        titleTextView.setText(StringUtil.safe(courseTheme.getName()));

        // The conversion needs a Context, which comes from the view holder, so it happens lazily
        // here and is reused for later rows.
        if (m4dp < 1) {
            m4dp = DeviceUtils.dip2px(viewHolder.getContext(), 4);
        }
        ImageHelper.load(courseTheme.getCoverImage()).roundedCorners(m4dp).into(themeImageView);

        // Formats the lesson count with the device locale, e.g. a count of 12 gives 共12节.
        countTextView.setText(String.format(Locale.getDefault(), "共%d节", courseTheme.getCourseCount()));

        CommonUtils.setPrice(priceTextView, courseTheme.getPrice(), oldPriceTextView, courseTheme.getOriginPrice());

        List<User> users = courseTheme.getInstructors();
        // Only the first instructor is named; when the list is null or empty the text is not set
        // at all.
        if (!CollectionUtils.isEmpty(users)) {
            teacherNameTextView.setText(String.format(Locale.getDefault(), "%s专家·%d人参与", users.get(0).getRealName(), courseTheme.getPayedCnt()));
        }

        return true;
    }

    private boolean bindCoursePackage(ItemViewHolder viewHolder, int position) {
        CourseSeries courseSeries = getItem(position);

        ImageView coverImageView = viewHolder.findViewById(R.id.course_cover_image_view);
        TextView packageTitleTextView = viewHolder.findViewById(R.id.package_course_title_text_view);
        TextView oldPriceTextView = viewHolder.findViewById(R.id.old_price_text_view);
        TextView priceTextView = viewHolder.findViewById(R.id.price_text_view);
        SuTextView packageTypeTextView = viewHolder.findViewById(R.id.package_type_name_text_view);
        TextView teacherNameTextView = viewHolder.findViewById(R.id.teacher_name_text_view);


        packageTypeTextView.setGradientDrawableColor(CommonUtils.getPackageColor(courseSeries.getId()));
        packageTypeTextView.notifyChanged();


        packageTitleTextView.setText(courseSeries.getName());

        // The cover loads without a placeholder image, unlike the rounded theme covers.
        ImageHelper.load(courseSeries.getCoverImage()).noPlaceholder().into(coverImageView);

        // The tag background colour is picked from the series id by CommonUtils.getPackageColor,
        // and notifyChanged is called after setting it.
        packageTypeTextView.setText(courseSeries.getTag());
        packageTypeTextView.setGradientDrawableColor(CommonUtils.getPackageColor(courseSeries.getId()));
        packageTypeTextView.notifyChanged();

        CommonUtils.setPrice(priceTextView, courseSeries.getPrice(), oldPriceTextView, courseSeries.getOriginPrice());


        List<User> users = courseSeries.getInstructors();
        if (!CollectionUtils.isEmpty(users)) {
            teacherNameTextView.setText(users.get(0).getRealName());
        }

        return true;
    }
}
