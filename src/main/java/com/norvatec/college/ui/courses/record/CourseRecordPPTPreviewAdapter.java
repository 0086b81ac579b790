/*
 * Shows each courseware item as a thumbnail with a page counter and, for video items only, a play
 * button. It tracks one selected position, whose thumbnail gets the blue background instead of the
 * gray one. Callers move the highlight through changeSelected, which rebinds only the two affected
 * rows.
 */
package com.norvatec.college.ui.courses.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.data.bean.CourseWare;
import com.norvatec.college.ui.RecycleViewAdapter;
import com.norvatec.college.utils.image.ImageHelper;

import java.util.Locale;

public class CourseRecordPPTPreviewAdapter extends RecycleViewAdapter<CourseWare> {

    /**
     * Starts at 0, so the first item is highlighted before any call to changeSelected.
     */
    private int selected = 0;

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_course_record_ppt_preview;
    }

    @Override
    protected boolean onBindData(ItemViewHolder viewHolder, int position) {
        final CourseWare data = getItem(position);
        final ImageView imageView = viewHolder.findViewById(R.id.ppt_preview_image_view);
        final TextView label = viewHolder.findViewById(R.id.ppt_preview_label);
        final TextView playBtn =viewHolder.findViewById(R.id.play_btn);

        imageView.setBackgroundResource(selected == position ? R.drawable.bg_ppt_preview_blue : R.drawable.bg_ppt_preview_gray );
        ImageHelper.load(data.getImageUrl()).remoteSize(200).into(imageView);

        // One-based page counter; position 2 in a list of 10 reads 3/10.
        label.setText(String.format(Locale.getDefault(),"%d/%d",position + 1,getItemCount()));

        playBtn.setVisibility(data.getType() == CourseWare.TYPE_VIDEO? View.VISIBLE :View.GONE);
        return true;
    }

    public void changeSelected(int position){
        // Rebinding the old row clears its blue background, then the new row is rebound with the
        // updated field.
        notifyItemChanged(selected);
        selected = position;
        notifyItemChanged(position);
    }
}
