/*
 * Pager adapter that shows one CourseWare image per page. The image url comes from
 * App.getCacheOrPlayUrl, and a numbered loading title and a progress bar show until the image
 * loader's callback fires. A play button appears only when showPlayBtn is set and the ware is a
 * video, and tapping it passes the ware to OnVideoPlayListener.
 */
package com.norvatec.college.ui.courses.pptplay;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvatec.college.App;
import com.norvatec.college.R;
import com.norvatec.college.data.bean.CourseWare;
import com.norvatec.college.ui.base.BasePagerAdapter;
import com.norvatec.college.utils.image.ImageHelper;
import com.norvatec.college.widget.SuTextView;

import java.util.Locale;

public class PPTViewPageAdapter extends BasePagerAdapter<CourseWare> {

    private OnVideoPlayListener onVideoPlayListener;

    /**
     * The flag is read in onBindData, so it takes effect only for pages bound after it changes.
     */
    private boolean showPlayBtn = false;

    public void showPlayBtn(boolean showPlayBtn) {
        this.showPlayBtn = showPlayBtn;
    }

    @Override protected int getItemLayout(int position) {
        return R.layout.item_ppt_view_image;
    }

    @Override protected void onBindData(ViewHolder viewHolder, int position) {
        CourseWare courseWare = getItem(position);

        ImageView pptView = viewHolder.findViewById(R.id.ppt_image_view);
        ProgressBar progressBar = viewHolder.findViewById(R.id.progress_bar);
        TextView pptTitle = viewHolder.findViewById(R.id.ppt_title);
        SuTextView playBtn = viewHolder.findViewById(R.id.play_btn);

        if (showPlayBtn) {
            playBtn.setVisibility(View.VISIBLE);
            // This call overrides the one above, so only TYPE_VIDEO wares show the button.
            playBtn.setVisibility(courseWare.getType() == CourseWare.TYPE_VIDEO ? View.VISIBLE : View.GONE);
            playBtn.setOnClickListener(view -> {
                if (onVideoPlayListener != null) {
                    onVideoPlayListener.onVideoPlay(courseWare);
                }
            });
        } else {
            playBtn.setVisibility(View.GONE);
        }


        // position + 1 makes the page numbers start at 1.
        String text = String.format(Locale.getDefault(), "第%d张PPT 正在加载。。。", position + 1);
        pptTitle.setText(text);
        loadingVisibility(pptTitle, progressBar, View.VISIBLE);

        long courseId = courseWare.getSquirrelCourseId();
        String url = App.getCacheOrPlayUrl(courseId, courseWare.getImageUrl());
        // The callback ignores success, so the title and progress bar are hidden whether or not
        // the load worked.
        ImageHelper.load(url)
                .listener(success -> loadingVisibility(pptTitle, progressBar, View.GONE))
                .fitCenter().noPlaceholder().into(pptView);
    }


    private void loadingVisibility(TextView pptTitle, View progressBar, int visibility) {
        pptTitle.setVisibility(visibility);
        progressBar.setVisibility(visibility);
    }

    public void setOnVideoPlayListener(OnVideoPlayListener onVideoPlayListener) {
        this.onVideoPlayListener = onVideoPlayListener;
    }

    public interface OnVideoPlayListener {
        void onVideoPlay(CourseWare courseWare);
    }
}
