package com.norvatec.college.ui.courses.all;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvatec.college.data.bean.CourseStation;
import com.norvatec.college.utils.image.ImageHelper;

import java.util.List;

/**
 * Pages of the home carousel (widget/CarouselViewPager): one image per station. A tap hands the
 * station to the click listener.
 */
public class StationsPagerAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * Null until the first setData, so the carousel's comparison counts the first list as new.
     */
    private List<CourseStation> mData;
    private OnStationClick mOnStationClick;

    public StationsPagerAdapter(Context context) {
        mContext = context;
    }

    public List<CourseStation> getData() {
        return mData;
    }

    /**
     * Callers follow it with notifyDataSetChanged.
     */
    public void setData(List<CourseStation> data) {
        mData = data;
    }

    public void setOnViewItemClickListener(OnStationClick onStationClick) {
        mOnStationClick = onStationClick;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CourseStation station = mData.get(position);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageHelper.load(station.getImg()).into(imageView);
        // The listener is read at click time, so one set after the page was built still applies.
        imageView.setOnClickListener(v -> {
            if (mOnStationClick != null) {
                mOnStationClick.onStationClick(station);
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * New data may hold other stations at the same positions, so every page is built again after
     * notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public interface OnStationClick {
        void onStationClick(CourseStation station);
    }
}
