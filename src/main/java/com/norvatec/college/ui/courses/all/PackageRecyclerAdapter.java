/*
 * Binds course packages into cards for a RecyclerView, using one item layout. Each card gets a
 * white, rounded, bordered content background and a bottom strip colored by package id, plus its
 * title, cover image, tag, prices and the first instructor's name. Views are looked up through the
 * holder on every bind, and every text is set each time, so a reused card shows nothing from the
 * package it showed before.
 */
package com.norvatec.college.ui.courses.all;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.common.CommonUtils;
import com.norvatec.college.data.bean.CoursePackage;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.ui.RecycleViewAdapter;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.DeviceUtils;
import com.norvatec.college.utils.ViewCompat;
import com.norvatec.college.utils.google.Optional;
import com.norvatec.college.utils.image.ImageHelper;

import java.util.List;

/**
 * @func 首页课程组合区域 Adapter
 */
public class PackageRecyclerAdapter extends RecycleViewAdapter<CoursePackage> {
    /**
     * One drawable instance is shared as the content background of every card, so any change to it
     * would show on all cards at once.
     */
    private final GradientDrawable mBackgroundGradientDrawable;

    /**
     * The context is used only to convert the 0.5dp border width to pixels.
     */
    public PackageRecyclerAdapter(Context context) {
        mBackgroundGradientDrawable = new GradientDrawable();
        mBackgroundGradientDrawable.setColor(Color.WHITE); //内容区的背景色
        // The radius is in pixels, like the bottom radii set in onBindData, so the content corners
        // and the bottom strip's corners both use 30.
        mBackgroundGradientDrawable.setCornerRadius(30); //内容区圆角半径
        int strokeWidth = DeviceUtils.dip2px(context, 0.5f);
        int strokeColor = 0xfff1f1f1; //边框颜色
        mBackgroundGradientDrawable.setStroke(strokeWidth, strokeColor); //内容区边框
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_all_course_package;
    }

    @Override
    protected boolean onBindData(ItemViewHolder itemViewHolder, int position) {
        CoursePackage coursePackage = getItem(position);

        View contentView = itemViewHolder.findViewById(R.id.content_layout);
        ViewCompat.setBackgroundDrawable(contentView, mBackgroundGradientDrawable);
        View bottomView = itemViewHolder.findViewById(R.id.bottom_layout);
        // The bottom strip gets a new drawable on each bind because its color depends on the
        // package; the radii come in top-left, top-right, bottom-right, bottom-left pairs.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(new float[]{
                0, 0, 0, 0, // 上面2个
                30, 30, 30, 30 // 下面2个
        });
        gradientDrawable.setColor(CommonUtils.getPackageColor(coursePackage.getId()));
        ViewCompat.setBackgroundDrawable(bottomView, gradientDrawable);

        ImageView coverImageView = (ImageView) itemViewHolder.findViewById(R.id.course_cover_image_view);

        TextView packageTitleTextView = (TextView) itemViewHolder.findViewById(R.id.package_course_title_text_view);
        TextView oldPriceTextView = (TextView) itemViewHolder.findViewById(R.id.old_price_text_view);
        TextView priceTextView = (TextView) itemViewHolder.findViewById(R.id.price_text_view);
        TextView packageTypeTextView = (TextView) itemViewHolder.findViewById(R.id.package_type_name_text_view);
        TextView teacherNameTextView = (TextView) itemViewHolder.findViewById(R.id.teacher_name_text_view);

        packageTitleTextView.setText(coursePackage.getName());

        ImageHelper.load(coursePackage.getCoverImage()).noPlaceholder().into(coverImageView);

        // A null tag becomes an empty string, so a reused card clears its previous tag.
        packageTypeTextView.setText(Optional.fromNullable(coursePackage.getTag()).or(""));

        CommonUtils.setPrice(priceTextView, coursePackage.getPrice(), oldPriceTextView, coursePackage.getOriginPrice());

        List<User> users = coursePackage.getInstructors();
        // Only the first instructor is shown. With a null or empty list the text is cleared, so a
        // reused card keeps no earlier package's teacher.
        if (!CollectionUtils.isEmpty(users)) {
            teacherNameTextView.setText(users.get(0).getRealName());
        } else {
            teacherNameTextView.setText("");
        }
        return true;
    }
}
