/*
 * Shows a course's cover image and, when a video URL is given, a player that becomes visible once
 * the play button is tapped. newInstance stores both URLs as arguments, and onCreateView reads
 * them back and prepares an SuMediaPlayer tied to the ExoPlayer view and the custom controller.
 * onPause records whether playback was running before pausing, onFirstVisible resumes only in that
 * case, and onDestroyView unbinds the views before releasing the player.
 */
package com.norvatec.college.ui.courses;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.norvatec.college.R;
import com.norvatec.college.ui.LazyFragment;
import com.norvatec.college.ui.base.Extras;
import com.norvatec.college.utils.image.ImageHelper;
import com.norvatec.college.utils.voice.SuMediaPlayer;
import com.norvatec.college.widget.SuTextView;
import com.norvatec.college.widget.controller.VideoPlayerController;

public class CourseVideoFragment extends LazyFragment{
    private static final String KEY_VIDEO = "VIDEO";
    private static final String KEY_IMAGE = "IMAGE";
    @BindView(R.id.player_view)
    SimpleExoPlayerView mPlayerView;
    @BindView(R.id.player_controller)
    VideoPlayerController mPlayerController;
    @BindView(R.id.head_image_view)
    ImageView mHeadImageView;
    @BindView(R.id.video_play_btn)
    SuTextView mPlayBtn;

    private SuMediaPlayer mediaPlayer;

    private String mVideoUrl;
    private String mImageUrl;
    Unbinder unbinder;

    private boolean isPlaying = false;

    /**
     * Either argument may be null or empty; an empty video leaves only the cover image.
     */
    public static CourseVideoFragment newInstance(String video, String defaultImage) {
        CourseVideoFragment fragment = new CourseVideoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO, video);
        args.putString(KEY_IMAGE, defaultImage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course_video, container, false);
        unbinder = ButterKnife.bind(this, root);
        Extras extras = getExtras();
        mVideoUrl = extras.get(KEY_VIDEO);
        mImageUrl = extras.get(KEY_IMAGE);
        ImageHelper.load(mImageUrl).noPlaceholder().into(mHeadImageView);

        // Without a video URL no player is created, so mediaPlayer stays null and the play button
        // is hidden, which keeps onViewClicked from being reached.
        if (TextUtils.isEmpty(mVideoUrl)) {
            mPlayBtn.setVisibility(View.GONE);
            mPlayerView.setVisibility(View.INVISIBLE);
        } else {
            mPlayBtn.setVisibility(View.VISIBLE);
            mediaPlayer = new SuMediaPlayer(getContext());
            mPlayerView.setPlayer(mediaPlayer.getExoPlayer());
            // The media is prepared when the view is created; playback begins only from
            // onViewClicked.
            mediaPlayer.prepare(mVideoUrl);
            mPlayerController.setPlayer(mediaPlayer);
        }
        return root;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        mPlayerController.setFullScreen(orientation == Configuration.ORIENTATION_LANDSCAPE);
        // The cover is reloaded without noPlaceholder(), queued on the image view so it runs after
        // this callback returns.
        mHeadImageView.post(() -> ImageHelper.load(mImageUrl).into(mHeadImageView));
    }

    @OnClick(R.id.video_play_btn)
    public void onViewClicked() {
        mPlayBtn.setVisibility(View.GONE);
        mHeadImageView.setVisibility(View.GONE);
        mPlayerView.setVisibility(View.VISIBLE);
        mPlayerController.setVisibility(View.VISIBLE);
        mPlayerController.show();
        mediaPlayer.start();
    }

    @Override
    public boolean onFirstVisible() {
        // Resumes only when playback was running at the last onPause; true is returned whether or
        // not it resumes.
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.resume();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Captured before pause() so the value reflects playback as it was when the fragment
            // paused.
            isPlaying = mediaPlayer.isPlaying();
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are unbound before the player is released, and the player is released only if
        // one was created.
        unbinder.unbind();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

}
