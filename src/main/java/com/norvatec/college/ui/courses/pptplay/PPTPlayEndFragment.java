/*
 * Plays back a recorded slide lesson: a main player (mPPTMediaPlayer) drives a ViewPager of
 * slides, and slides that carry a video hand off to a second player shown in its own layout.
 * onCreateView builds the presenter, the pager and both players, then asks the presenter to load
 * data. setData, from PPTPlayView, decides from membership and course status whether to start a
 * full replay, a capped preview or nothing. Each time change runs setTimeChange, which looks up
 * the timed entry for that moment to turn the page and possibly start a video. The autoScroll flag
 * and the backToPPT button change together: user paging during playback clears the flag and shows
 * the button, and tapping the button or reaching the end restores both.
 */
package com.norvatec.college.ui.courses.pptplay;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.norvatec.college.App;
import com.norvatec.college.R;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseLive;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.CourseWare;
import com.norvatec.college.data.bean.Lrc;
import com.norvatec.college.ui.base.Extras;
import com.norvatec.college.ui.chat.PPTPlayData;
import com.norvatec.college.ui.courses.questions.CourseQuestionsActivity;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.DateUtils;
import com.norvatec.college.utils.voice.SuMediaPlayer;
import com.norvatec.college.widget.SeekBar;
import com.norvatec.college.widget.controller.LiveEndController;
import com.norvatec.college.widget.controller.VideoPlayerController;

import java.util.List;

public class PPTPlayEndFragment extends PPTPlayFragment implements PPTPlayView, ViewPager.OnPageChangeListener {
    /**
     * The preview cap for non-members, in milliseconds: 5 * 60 * 1000 = 300000, which is five
     * minutes.
     */
    private static final int NO_BUY_MAX_LENGTH = 5 * 60 * 1000;
    @BindView(R.id.ppt_player_layout)
    ConstraintLayout mPPTPlayerLayout;
    @BindView(R.id.ppt_player_pager)
    ViewPager mPPTViewPager;
    @BindView(R.id.backToPPT)
    TextView mBackToPPT;

    @BindView(R.id.course_start_time_tv)
    TextView mCourseStartTimeTv;

    @BindView(R.id.course_no_start_and_no_ppt_view)
    ConstraintLayout mCourseNoStartAndNoPptView;
    @BindView(R.id.ppt_player_controller)
    LiveEndController mPPTPlayerController;
    @BindView(R.id.video_player_view)
    SimpleExoPlayerView mVideoPlayerView;
    @BindView(R.id.video_player_controller)
    VideoPlayerController mVideoPlayerController;
    @BindView(R.id.video_player_layout)
    ConstraintLayout mVideoLayout;
    private PPTViewPageAdapter mPPTAdapter;
    private PPTPlayPresenter mPPTPlayPresenter;
    private SuMediaPlayer mVideoMediaPlayer;
    private SuMediaPlayer mPPTMediaPlayer;

    /**
     * While true, playback time changes move the slide pager. User paging during playback sets it
     * false until backToPPT is tapped or playback finishes.
     */
    private boolean autoScroll = true;

    private Unbinder unbinder;

    public static PPTPlayEndFragment newInstance(PPTPlayData playData) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_COURSE_DATA, playData);
        PPTPlayEndFragment fragment = new PPTPlayEndFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ppt_play, container, false);
        unbinder = ButterKnife.bind(this, view);
        PPTPlayData data = null;
        // Saved state takes priority over the fragment arguments, so a recreated fragment gets the
        // position and playing flag stored in onPause. The arguments are used on first creation.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_COURSE_DATA)) {
            data = new Extras(savedInstanceState).get(KEY_COURSE_DATA);
        }
        if (data == null) {
            data = getExtras().get(PPTPlayFragment.KEY_COURSE_DATA);
        }

        mPPTPlayPresenter = new PPTPlayPresenter(this, data);
        bindPresenter(mPPTPlayPresenter);

        // 初始化PPT播放控件
        mPPTAdapter = new PPTViewPageAdapter();
        // Tapping a slide's play button starts that slide's video through the same path a timed
        // video entry uses.
        mPPTAdapter.setOnVideoPlayListener(courseWare -> playVideo(courseWare.getVideoUrl()));
        mPPTViewPager.setEnabled(true);
        mPPTViewPager.setAdapter(mPPTAdapter);
        // Keeps up to five pages on each side of the current one alive, so nearby slides are not
        // rebuilt during paging.
        mPPTViewPager.setOffscreenPageLimit(5);
        mPPTViewPager.addOnPageChangeListener(this);


        // 初始化PPT视频播放器
        mPPTMediaPlayer = new SuMediaPlayer(getContext()) {
            @Override
            public void onFinish() {
                super.onFinish();
                // At the end the track is rewound to 0, and setTimeChange(0) moves the pager back
                // to the entry for the start.
                mPPTMediaPlayer.seekTo(0L);
                // The button that turns auto-scroll back on goes away, so auto-scroll comes back
                // with it for the replay.
                autoScroll = true;
                mBackToPPT.setVisibility(View.GONE);
                setTimeChange(0);
            }
        };
        mPPTPlayerController.setPlayer(mPPTMediaPlayer);
        mPPTPlayerController.setOnPPTChangeListener(this::onPPTChange);
        mPPTMediaPlayer.setOnTimeChangeListener(this::setTimeChange);
        mPPTPlayerController.setOnQuestionStartListener(() -> {
            PPTPlayData playData = mPPTPlayPresenter.getPlayData();
            CourseQuestionsActivity.start(getContext(), playData.course.getName(), playData.courseQuestions);
        });
        mPPTPlayerController.setOnSeekChangeListener(new SeekBar.OnSeekChangeListener() {
            @Override
            public String getText(SeekBar view, long progress) {
                return DateUtils.millis2MMss(progress);
            }

            @Override
            public void onSeekTo(SeekBar view, long progress) {
                // A seek moves the player and re-syncs the progress bar and the slide right away,
                // without waiting for the next time change.
                mPPTMediaPlayer.seekTo((int) progress);
                setTimeChange(progress);
            }
        });

        // 初始化PPT内视频播放器
        mVideoMediaPlayer = new SuMediaPlayer(getContext()) {
            @Override
            public void onFinish() {
                super.onFinish();
                // When the embedded video ends, exitVideo swaps back to the slide layout and
                // resumes the main track.
                exitVideo();
            }
        };
        mVideoPlayerView.setPlayer(mVideoMediaPlayer.getExoPlayer());
        // The exo view only shows frames; its own controls are off, so mVideoPlayerController is
        // the only control surface for the video.
        mVideoPlayerView.setUseController(false);
        mVideoPlayerController.setPlayer(mVideoMediaPlayer);
        mVideoPlayerController.setOnExitListener(this::exitVideo);

        // Data is requested last because setData and setTimeChange use the adapter, players and
        // controllers created above.
        mPPTPlayPresenter.initData();
        return view;
    }

    /**
     * 时间改变
     *
     * @param progress
     */
    private void setTimeChange(long progress) {
        mPPTPlayerController.setProgressValue(progress);
        // A null entry means nothing is timed for this moment, and the pager stays where it is.
        Lrc lrc = mPPTPlayPresenter.getLrcByTime(progress);
        if (lrc != null) {
            // The slide follows time when autoScroll is on, or whenever the main player is paused,
            // so seeking while paused still shows the matching slide. A position outside the
            // adapter, such as 7 with five slides loaded, is ignored.
            if (autoScroll || !mPPTMediaPlayer.isPlaying()) {
                int position = lrc.getPosition();
                if (position >= 0 && position < mPPTAdapter.getCount()) {
                    mPPTViewPager.setCurrentItem(position);
                }
            }
            // An entry of ware type 1 starts its video only while the main track plays, so seeking
            // over it while paused just shows the slide.
            if (lrc.getWareType() == 1 && mPPTMediaPlayer.isPlaying()) {
                playVideo(lrc.getUrl());
            }
        }

    }


    private void playVideo(String videoUrl) {
        // The main track is switched into its video state before the layouts swap, and exitVideo
        // resumes it later. The url goes through App.getCacheOrPlayUrl with the course id, and the
        // video always starts from 0.
        mPPTMediaPlayer.videoPlay();
        mPPTPlayerLayout.setVisibility(View.GONE);
        mVideoLayout.setVisibility(View.VISIBLE);
        Course course = mPPTPlayPresenter.getPlayData().course;
        String cache = App.getCacheOrPlayUrl(course.getId(), videoUrl);
        mVideoMediaPlayer.prepare(cache);
        mVideoMediaPlayer.seekTo(0L);
        mVideoMediaPlayer.start();
    }

    @Override
    public void onResume(boolean init) {
        // The first resume is skipped. Later resumes reload through the presenter only if playback
        // was running when onPause stored its state.
        if (!init) {
            if (mPPTPlayPresenter.getPlayData().isPlaying) {
                mPPTPlayPresenter.initData();
            }
        }
    }

    @Override
    public void setData(PPTPlayData playData) {
        Course course = playData.course;
        CourseMember courseMember = playData.courseMember;
        CourseLive courseLive = playData.courseLive;
        List<CourseWare> courseWares = playData.courseWares;
        // A negative distanceTime means the course start time is still in the future.
        long distanceTime = System.currentTimeMillis() - course.getStartTime().getTime();
        mVideoPlayerController.showExitBtn(true);
        mPPTAdapter.showPlayBtn(true);

        // A non-member gets a preview only when status is 2 and a play url exists. The preview
        // stops at the smaller of 300000 ms and the recording length: a 180000 ms recording caps
        // at 180000, and a 900000 ms one caps at 300000.
        if (CourseMember.isNull(courseMember)) {
            //非会员。直接以试听的形式播放
            if (course.getStatus() != 2) {
                // Returning here skips setDataCollection, so the pager is left without slides; the
                // same holds for the other early returns.
                return;
            }
            int endPosition = NO_BUY_MAX_LENGTH;
            int startPostion = (int) playData.playPosition;
            if (course.getRecordDuration() < NO_BUY_MAX_LENGTH) {
                endPosition = course.getRecordDuration();
            }
            if (courseLive == null || courseLive.getPlayUrl() == null) {
                return;
            }
            // The slide is synced to the start position before the preview begins, and the
            // questions entry stays hidden for non-members.
            setTimeChange(startPostion);
            mPPTPlayerController.startReview(courseLive.getPlayUrl(), endPosition, startPostion, playData.isPlaying);
            mPPTPlayerController.setQuestionVisibility(View.GONE);
        } else if (course.getStatus() == 2 ||
                (courseMember.getRole() == 1 && distanceTime < 0) ||
                (courseMember.getRole() == 99 && distanceTime < 0 && course.getRecordStatus() == 3)) {
            // A member replays when status is 2, when role is 1 with the start still ahead, or
            // when role is 99 with the start ahead and record status 3. In any other case nothing
            // starts, but the slides are still loaded below.
            if (courseLive == null) {
                return;
            }
            int position = (int) playData.playPosition;
            String playURL = App.getCacheOrPlayUrl(course.getId(), courseLive.getPlayUrl());
            // A member plays the whole recording from the saved position, using the url returned
            // by the cache lookup.
            mPPTPlayerController.startReview(playURL, position, playData.isPlaying);
            setTimeChange(position);
            // The questions button shows only when the course has at least one question.
            mPPTPlayerController.setQuestionVisibility(CollectionUtils.isEmpty(playData.courseQuestions) ? View.GONE : View.VISIBLE);
        }
        mPPTAdapter.setDataCollection(courseWares);
        mPPTAdapter.notifyDataSetChanged();
    }


    @Override
    public void showLoading() {
        AppCompat.showRefreshing(this);
    }

    @Override
    public void hideLoading() {
        AppCompat.hideRefreshing(this);
    }

    /**
     * Both players are released with the view, since onCreateView makes new ones.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        mPPTMediaPlayer.release();
        mVideoMediaPlayer.release();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A user drag during playback stops auto-scroll.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            preventAutoPlay();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mPPTMediaPlayer.release();
        mVideoMediaPlayer.release();
    }

    private void onPPTChange(int direct) {
        // A negative direct steps back one slide, and any other value, 0 included, steps forward.
        // Both directions clamp to the adapter range, so a back press on slide 0 stays on 0.
        if (direct < 0) {
            int position = mPPTViewPager.getCurrentItem() - 1;
            if (position < 0) {
                position = 0;
            }
            mPPTViewPager.setCurrentItem(position);
        } else {
            int position = mPPTViewPager.getCurrentItem() + 1;
            if (position >= mPPTAdapter.getCount()) {
                position = mPPTAdapter.getCount() - 1;
            }
            mPPTViewPager.setCurrentItem(position);
        }
        // Paging by the controller arrows stops auto-scroll the same way a drag does.
        preventAutoPlay();
    }

    @OnClick(R.id.backToPPT)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backToPPT:
                view.setVisibility(View.GONE);
                autoScroll = true;
                // Jumps straight to the slide for the current playback time, so the view catches
                // up without waiting for the next time change.
                Lrc lrc = mPPTPlayPresenter.getLrcByTime(mPPTMediaPlayer.getCurrentPosition());
                if (lrc != null) {
                    mPPTViewPager.setCurrentItem(lrc.getPosition());
                }
                break;
            default:
                break;
        }
    }

    private void exitVideo() {
        // Reverses playVideo: it pauses the embedded video, shows the slide layout again and
        // resumes the main track.
        mVideoMediaPlayer.pause();
        mVideoLayout.setVisibility(View.GONE);
        mPPTPlayerLayout.setVisibility(View.VISIBLE);
        mPPTMediaPlayer.resume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds the slide pages after a configuration change, and switches the controller to
        // full screen in landscape.
        mPPTAdapter.notifyDataSetChanged();
        mPPTPlayerController.setFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }


    private void preventAutoPlay() {
        // Acts only while the main track plays; paging while paused leaves autoScroll on and the
        // button hidden.
        if (mPPTMediaPlayer.isPlaying()) {
            autoScroll = false;
            mBackToPPT.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PPTPlayData playData = mPPTPlayPresenter.getPlayData();
        // The playing flag and position are read before the pause calls below. They record the
        // state at the moment the user left, which onResume and setData use to decide whether and
        // where to restart.
        playData.isPlaying = mPPTMediaPlayer.isPlaying();
        playData.playPosition = mPPTMediaPlayer.getCurrentPosition();
        mPPTMediaPlayer.pause();
        mVideoMediaPlayer.pause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the same data object onPause just updated, and onCreateView reads it back first.
        outState.putParcelable(KEY_COURSE_DATA, mPPTPlayPresenter.getPlayData());
    }
}
