/*
 * Adapter for the cache list, with an optional header row for the package followed by one row per
 * CourseCache from the base class data. When packageCache is set, position 0 is the header and
 * course i sits at position i + 1; getItemCount, getItemViewType and getItem all apply this same
 * offset. The edit flag and the set of selected course ids live here and are read while binding to
 * show or hide the check boxes; the activity changes the set directly through getSelected.
 */
package com.norvatec.college.ui.cache.theme;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.common.CommonUtils;
import com.norvatec.college.data.bean.CourseCache;
import com.norvatec.college.data.bean.PackageCache;
import com.norvatec.college.ui.RecycleViewAdapter;
import com.norvatec.college.utils.FileUtil;
import com.norvatec.college.widget.SuTextView;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CacheThemeAdapter extends RecycleViewAdapter<CourseCache> {

    private static final int TYPE_PACKAGE_CACHE = 0x01;
    private static final int TYPE_COURSE_CACHE = 0x02;
    private PackageCache packageCache;
    private boolean isEdit = false;
    /**
     * Holds course ids, not positions, so a selection stays with its course across redraws;
     * getSelected hands out this live set.
     */
    private Set<Long> selected = new HashSet<>();

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public Set<Long> getSelected() {
        return selected;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Clears first, then adds the id of every course in the data; the header is not part of
     * getData, so it is never selected.
     */
    public void selectAll(){
        selected.clear();
        List<CourseCache> courseCaches = getData();
        for (CourseCache cache : courseCaches) {
            selected.add(cache.getCourseId());
        }
    }

    public void clearAll(){
        selected.clear();
    }

    @Override
    public int getItemCount() {
        // One extra row for the header when a package is set: 3 courses give 4 rows.
        int count =  getData().size();
        if(packageCache != null){
            count ++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return packageCache != null && position == 0?TYPE_PACKAGE_CACHE:TYPE_COURSE_CACHE;
    }

    @Override
    public CourseCache getItem(int position) {
        // With a package set, position 0 returns null for the header and position 2 returns
        // getData().get(1); without one, positions map straight to the data.
        return packageCache == null?getData().get(position): position == 0? null:getData().get(position - 1);
    }

    @Override
    protected int getItemLayout(int viewType) {
        int layoutId;
        // TYPE_COURSE_CACHE falls through into default, so any other type also gets the course row
        // layout.
        switch (viewType) {
            case TYPE_PACKAGE_CACHE:
                layoutId = R.layout.item_cache_package_head;
                break;
            case TYPE_COURSE_CACHE:
                //课程列表的单元布局
            default:
                layoutId = R.layout.item_cache_course;
                break;
        }
        return layoutId;
    }

    @Override
    protected boolean onBindData(ItemViewHolder viewHolder, int position) {
        // Course rows fall into default, which only breaks, so nothing more runs after
        // bindCourseCache.
        switch (getItemViewType(position)) {
            case TYPE_PACKAGE_CACHE:
                bindPackageCache(viewHolder,position);
                break;
            case TYPE_COURSE_CACHE:
                bindCourseCache(viewHolder,position);
            default:
                break;
        }
        return true;
    }

    private void bindPackageCache(ItemViewHolder viewHolder,int position){
        TextView titleTextView = (TextView) viewHolder.findViewById(R.id.title_text_view);
        SuTextView packageTagView = (SuTextView) viewHolder.findViewById(R.id.package_tag_view);
        TextView countTextView = (TextView) viewHolder.findViewById(R.id.count_text_view);
        TextView cacheCountView = (TextView) viewHolder.findViewById(R.id.cache_count_text_view);
//        设置标题
        titleTextView.setText(packageCache.getTitle());
//        设置线条颜色
//        设置标签
        int color = 0xfffeaf1e;
        // A package of TYPE_PACKAGE takes its colour from CommonUtils by id and shows its own tag;
        // any other type keeps the default colour and a fixed label.
        if(packageCache.getType() == PackageCache.TYPE_PACKAGE){
            color = CommonUtils.getPackageColor(packageCache.getId());
            packageTagView.setText(packageCache.getTag());
        }else {
            packageTagView.setText("专题课程");
        }
        packageTagView.setStrokeColor(color);
        packageTagView.setTextColor(color);
        packageTagView.notifyChanged();
//        设置总节数信息
        countTextView.setText(String.format(Locale.getDefault(),"共%d节",packageCache.getAllCount()));
//        设置已缓存个数信息
        cacheCountView.setText(String.format(Locale.getDefault(),"已下载%d节",packageCache.getDownloaded()));
    }

    private void bindCourseCache(ItemViewHolder viewHolder, int position){
        TextView titleTextView = (TextView) viewHolder.findViewById(R.id.title_text_view);
        CheckBox checkBox = (CheckBox) viewHolder.findViewById(R.id.selected_check_box);
        TextView sizeTextView = (TextView) viewHolder.findViewById(R.id.cache_file_size);
//        设置标题信息
        CourseCache courseCache = getItem(position);
        // The check state is read from the selected set on every bind, so a recycled view shows
        // the right state after notifyItemChanged or notifyDataSetChanged.
        if(isEdit){
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(selected.contains(courseCache.getCourseId()));
        }else {
            checkBox.setVisibility(View.GONE);
        }
        titleTextView.setText(courseCache.getTitle());
//        设置文件大小信息
        sizeTextView.setText(FileUtil.getFormatSize(courseCache.getSize()));
    }


    public void setPackageCache(PackageCache packageCache) {
        this.packageCache = packageCache;
    }
}
