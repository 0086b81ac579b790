/*
 * Binds each cached package to a row and keeps the edit-mode flag and the set of selected pids
 * that the list screen reads and changes directly. The activity flips isEdit, mutates the set
 * returned by getSelected, and calls notify methods afterwards, because none of the methods here
 * trigger a redraw themselves.
 */
package com.norvatec.college.ui.cache.themes;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.common.CommonUtils;
import com.norvatec.college.data.bean.PackageCache;
import com.norvatec.college.ui.RecycleViewAdapter;
import com.norvatec.college.utils.DeviceUtils;
import com.norvatec.college.utils.image.ImageHelper;
import com.norvatec.college.widget.SuTextView;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CacheThemesAdapter extends RecycleViewAdapter<PackageCache> {

    private boolean isEdit = false;

    /**
     * Selection is keyed by pid, not by position, so it survives the list being reordered or
     * rebound.
     */
    private Set<String> selected;

    public CacheThemesAdapter() {
        selected = new HashSet<>();
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public Set<String> getSelected() {
        return selected;
    }

    public boolean isEdit() {
        return isEdit;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_cache_package;
    }

    /**
     * Every view is looked up and set on each bind, because recycled rows may carry state from
     * another package or from the other mode.
     */
    @Override
    protected boolean onBindData(ItemViewHolder viewHolder, int position) {
        PackageCache cache = getItem(position);
        CheckBox selectedCheckBox = (CheckBox) viewHolder.findViewById(R.id.selected_check_box);
        ImageView coverImageView = (ImageView) viewHolder.findViewById(R.id.cover_image_view);
        TextView titleTextView = (TextView) viewHolder.findViewById(R.id.title_text_view);
        SuTextView packageTagView = (SuTextView) viewHolder.findViewById(R.id.package_tag_view);
        TextView countTextView = (TextView) viewHolder.findViewById(R.id.count_text_view);

        if (isEdit) {
            selectedCheckBox.setVisibility(View.VISIBLE);
            selectedCheckBox.setChecked(selected.contains(cache.getPid()));
        } else {
            selectedCheckBox.setVisibility(View.GONE);
        }

        // The default color is used for non-package items. Package items take a per-id color from
        // CommonUtils together with their own tag text.
        int color = 0xFFFEAF1E;
        if (cache.getType() == PackageCache.TYPE_PACKAGE) {
            color = CommonUtils.getPackageColor(cache.getId());
            packageTagView.setText(cache.getTag());
        } else {
            packageTagView.setText("专题课程");
        }
        packageTagView.setStrokeColor(color);
        packageTagView.setTextColor(color);
        packageTagView.notifyChanged();

        titleTextView.setText(cache.getTitle());
        ImageHelper.load(cache.getCover())
                .roundedCorners(DeviceUtils.dip2px(viewHolder.getContext(), 4.0F))
                .into(coverImageView);

        // Formats with the default locale, so, for example, 3 downloaded of 10 shows 已下载3节（共10节）.
        countTextView.setText(String.format(Locale.getDefault(), "已下载%d节（共%d节）", cache.getDownloaded(), cache.getAllCount()));
        return true;
    }

    public void selectAll() {
        selected.clear();
        List<PackageCache> data = getData();
        for (PackageCache cache : data) {
            selected.add(cache.getPid());
        }
    }

    public void clearAll() {
        selected.clear();
    }
}
