/*
 * Pages through a course's wares for the recording screen, one slide image per page, with a play
 * button on any ware that is not an image. Binding loads the image from the URL
 * App.getCacheOrPlayUrl gives for the ware's course id, showing a numbered caption and spinner
 * until the load listener fires. Play taps go to the single listener set by
 * setOnVideoPlayListener.
 */
package com.norvatec.college.ui.courses.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvatec.college.App;
import com.norvatec.college.R;
import com.norvatec.college.data.bean.CourseWare;
import com.norvatec.college.ui.base.BasePagerAdapter;
import com.norvatec.college.utils.image.ImageHelper;

import java.util.Locale;

public class CourseRecordPPTAdapter extends BasePagerAdapter<CourseWare> {
    private OnVideoPlayListener onVideoPlayListener;

    @Override
    protected int getItemLayout(int position) {
        return R.layout.item_course_record_ppt;
    }

    @Override
    protected void onBindData(BasePagerAdapter.ViewHolder holder, int position) {
        CourseWare data = getItem(position);
        long courseId = data.getSquirrelCourseId();

        ImageView pptView = (ImageView) holder.findViewById(R.id.ppt_image_view);
        ProgressBar progressBar = (ProgressBar) holder.findViewById(R.id.progress_bar);
        TextView pptTitle = (TextView) holder.findViewById(R.id.ppt_title);
        View playBtn = holder.findViewById(R.id.play_btn);

        // Page numbers are 1-based, so position 0 reads as slide 1.
        pptTitle.setText(String.format(Locale.getDefault(), "第%d张PPT 正在加载。。。", position + 1));
        String url = App.getCacheOrPlayUrl(courseId, data.getImageUrl());
        ImageHelper.load(url)
                .listener(success -> {
                    pptTitle.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                })
                .fitCenter()
                .noPlaceholder()
                .into(pptView);
        // Only TYPE_IMAGE hides the button; any other type shows it.
        playBtn.setVisibility(data.getType() == CourseWare.TYPE_IMAGE ? View.GONE : View.VISIBLE);

        playBtn.setOnClickListener(v -> {
            // Taps made before a listener is set are ignored.
            if (onVideoPlayListener != null) {
                onVideoPlayListener.onVideoPlay(data);
            }
        });
    }

    public void setOnVideoPlayListener(OnVideoPlayListener onVideoPlayListener) {
        this.onVideoPlayListener = onVideoPlayListener;
    }

    public interface OnVideoPlayListener {
        void onVideoPlay(CourseWare courseWare);
    }
}
