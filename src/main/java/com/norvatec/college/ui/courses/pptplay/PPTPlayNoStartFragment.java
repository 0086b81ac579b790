/*
 * Plays a scheduled course as a live session. Before the start time it shows a countdown view;
 * after the start it plays the recorded audio through a controller and moves the PPT pages or an
 * inserted video along with the elapsed time. onCreateView restores PPTPlayData from saved state
 * or the arguments, builds the presenter, the adapter and two SuMediaPlayers, and then calls
 * initData, which calls back into setData. Each audio time tick goes to toPPTByTime, which asks
 * the presenter for the matching Lrc entry. A video entry hides the slides and plays the clip on
 * the second player, and when the clip finishes exitVideo shows the slides again and resumes the
 * audio. onPause writes the playing state into the shared PPTPlayData, which onResume and
 * onSaveInstanceState then read.
 */
package com.norvatec.college.ui.courses.pptplay;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.norvatec.college.App;
import com.norvatec.college.R;
import com.norvatec.college.common.CommonUtils;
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
import com.norvatec.college.utils.LogUtils;
import com.norvatec.college.utils.voice.SuMediaPlayer;
import com.norvatec.college.widget.controller.LivingPlayerController;

import java.util.Date;
import java.util.List;

/**
 * Implements PPTPlayView so the presenter can push its data back through setData, showLoading and
 * hideLoading.
 */
public class PPTPlayNoStartFragment extends PPTPlayFragment implements PPTPlayView {

    //PPT相关
    @BindView(R.id.ppt_player_layout)
    ConstraintLayout mPPTPlayerLayout;
    @BindView(R.id.ppt_player_pager)
    ViewPager mPPTViewPager;

    @BindView(R.id.course_start_time_tv)
    TextView mCourseStartTimeTv;

    @BindView(R.id.course_no_start_and_no_ppt_view)
    ConstraintLayout mCourseNoStartAndNoPptView;

    @BindView(R.id.video_player_view)
    SimpleExoPlayerView mVideoPlayerView;

    @BindView(R.id.video_player_layout)
    ConstraintLayout mVideoLayout;

    private Unbinder unbinder;
    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, and it
     * carries only livingTimer.
     */
    private Handler handler = new Handler();
    /**
     * Holds the courseware id that toPPTByTime saw last, so the log line is written only when the
     * id changes.
     */
    private long lastId = 0;

    /**
     * Posted by setData with a delay equal to the time left before the start. It is removed in
     * onPause and onDestroy so it never runs after the views are unbound; onResume has setData
     * post it again.
     */
    private Runnable livingTimer = () -> {
        // Switches from the countdown view to the pager and the controller, then starts the audio
        // at position 0 once the start time is reached.
        mCourseNoStartAndNoPptView.setVisibility(View.GONE);
        mPPTViewPager.setVisibility(View.VISIBLE);
        this.mLivingPlayerController.setVisibility(View.VISIBLE);

        CourseLive courseLive = this.mPPTPlayPresenter.getPlayData().courseLive;
        Course course = this.mPPTPlayPresenter.getPlayData().course;
        // An empty url is passed when there is no courseLive, as in setData.
        String url = "";
        if (courseLive != null) {
            url = App.getCacheOrPlayUrl(course.getId(), courseLive.getPlayUrl());
        }
        this.mLivingPlayerController.start(this.mPPTMediaPlayer, url, 0, true);
    };

    /**
     * KEY_COURSE_DATA is the same key read in onCreateView and written in onSaveInstanceState.
     */
    public static PPTPlayNoStartFragment newInstance(PPTPlayData data) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_COURSE_DATA, data);
        PPTPlayNoStartFragment fragment = new PPTPlayNoStartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 视频PPT的adapter
     */
    private PPTViewPageAdapter mPPTAdapter;
    /**
     * Holds the PPTPlayData object that onPause, onResume and onSaveInstanceState all read and
     * write.
     */
    private PPTPlayPresenter mPPTPlayPresenter;
    private SuMediaPlayer mPPTMediaPlayer;
    private LivingPlayerController mLivingPlayerController;
    //视频的
    private SuMediaPlayer mVideoMediaPlayer;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ppt_play_no_start, container, false);
        unbinder = ButterKnife.bind(this, root);

        PPTPlayData playData = null;

        // Saved state is checked first so that flags written in onPause survive recreation; the
        // arguments are the fallback.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_COURSE_DATA)) {
            playData = new Extras(savedInstanceState).get(KEY_COURSE_DATA);
        }

        if (playData == null) {
            playData = getExtras().get(KEY_COURSE_DATA);
        }

        mPPTPlayPresenter = new PPTPlayPresenter(this, playData);
        bindPresenter(mPPTPlayPresenter);

        mPPTAdapter = new PPTViewPageAdapter();

        // Shows the video layout and plays the courseware's clip on the second player.
        mPPTAdapter.setOnVideoPlayListener(courseWare -> {
            mPPTMediaPlayer.videoPlay();

            mVideoLayout.setVisibility(View.VISIBLE);

            mVideoMediaPlayer.prepare(courseWare.getVideoUrl());
            // Seeking to 0 makes a repeated tap replay the clip from its beginning.
            mVideoMediaPlayer.seekTo(0);
            mVideoMediaPlayer.start();
        });

        mPPTViewPager.setAdapter(mPPTAdapter);
        // Keeps up to five pages on each side of the current one alive, so their images are
        // already loaded when the audio moves to them.
        mPPTViewPager.setOffscreenPageLimit(5);

        mPPTMediaPlayer = new SuMediaPlayer(getContext());
        mLivingPlayerController = root.findViewById(R.id.living_player_controller);
        mLivingPlayerController.setOnFullScreenListener(this::onFullScreen);
        mLivingPlayerController.setOnQuestionStartListener(() -> {
            PPTPlayData data = mPPTPlayPresenter.getPlayData();
            CourseQuestionsActivity.start(getContext(), data.course.getName(), data.courseQuestions);
        });

        // Every time tick of the audio player drives the slide and video switching.
        mPPTMediaPlayer.setOnTimeChangeListener(this::toPPTByTime);

        //视频

        mVideoMediaPlayer = new SuMediaPlayer(getContext()) {
            @Override public void onFinish() {
                super.onFinish();
                exitVideo();
            }
        };
        mVideoPlayerView.setPlayer(mVideoMediaPlayer.getExoPlayer());
        // The ExoPlayer controls are hidden, and progress is shown by the living controller
        // instead.
        mVideoPlayerView.setUseController(false);
        // While a clip plays, progress is still wall-clock time since the course start. For
        // example, a start at 10:00:00 and a current time of 10:05:00 give 300000.
        mVideoMediaPlayer.setOnTimeChangeListener(time -> {
            Date startTime = mPPTPlayPresenter.getPlayData().course.getStartTime();
            mLivingPlayerController.setProgressValue(System.currentTimeMillis() - startTime.getTime());
        });

        // initData must run last, because setData uses the adapter, both players and the
        // controller built above.
        mPPTPlayPresenter.initData();

        return root;
    }

    private void onFullScreen(boolean toFull) {
        // Changing the orientation leads to onConfigurationChanged, which puts the controller into
        // or out of full screen.
        getActivity().setRequestedOrientation(toFull ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void toPPTByTime(long value) {
        Date startTime = mPPTPlayPresenter.getPlayData().course.getStartTime();
        // The progress bar uses elapsed wall-clock time, not the audio position passed in as
        // value.
        mLivingPlayerController.setProgressValue(System.currentTimeMillis() - startTime.getTime());

        LogUtils.d(DateUtils.millis2MMss(value));
        Lrc lrc = mPPTPlayPresenter.getLrcByTime(value);
        if (lrc == null) {
            return;
        }

        // Only the log depends on this check; the switch below runs on every tick.
        if (lastId != lrc.getCourseWareId()) {
            LogUtils.d("lrc:" + lrc.getCourseWareId());
            lastId = lrc.getCourseWareId();
        }

        // Ware type 1 is a video: the slides are hidden and the clip is played from the entry's
        // url.
        if (lrc.getWareType() == 1) {
            LogUtils.d("" + lrc.getCourseWareId());
            mPPTPlayerLayout.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.VISIBLE);

            mVideoMediaPlayer.prepare(lrc.getUrl());
            mVideoMediaPlayer.start();

            mPPTMediaPlayer.videoPlay();
        } else {
            int position = lrc.getPosition();
            // The bounds check skips positions that the adapter's current data does not cover.
            if (position >= 0 && position < mPPTAdapter.getCount()) {
                mPPTViewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * Reloads when returning with playback that was running at the last onPause, or to a member's
     * countdown, whose livingTimer onPause removed and setData posts again.
     */
    @Override public void onResume(boolean isFirst) {
        PPTPlayData playData = mPPTPlayPresenter.getPlayData();
        // A countdown is counted as running only for a member while the not-started view is still
        // visible.
        boolean counting = !CourseMember.isNull(playData.courseMember)
                && mCourseNoStartAndNoPptView.getVisibility() == View.VISIBLE;
        // The first resume is skipped because onCreateView has already called initData.
        if (!isFirst && (playData.isPlaying || counting)) {
            mPPTPlayPresenter.initData();
        }
    }

    @Override public void setData(PPTPlayData playData) {
        Course course = playData.course;
        CourseLive courseLive = playData.courseLive;
        List<CourseWare> courseWares = playData.courseWares;

        // Milliseconds since the course start, negative before it. For example, a start at 10:00
        // and a current time of 9:58 give -120000.
        long time = System.currentTimeMillis() - course.getStartTime().getTime();
        //没开始
        if (time < 0) {
            mCourseNoStartAndNoPptView.setVisibility(View.VISIBLE);
            mCourseStartTimeTv.setText(CommonUtils.getPPTStartTime(course.getStartTime()));
            mPPTViewPager.setVisibility(View.GONE);
            mLivingPlayerController.setVisibility(View.GONE);
            // Only members get slides loaded and a timer; other viewers see just the start text.
            if (!CourseMember.isNull(playData.courseMember)) {
                mPPTAdapter.setDataCollection(courseWares);
                // Math.abs(time) is the time still left, so livingTimer fires at the start; in the
                // example above that is 120000 ms.
                handler.postDelayed(livingTimer, Math.abs(time));
            }
        } else {
            //已经开始
            mCourseNoStartAndNoPptView.setVisibility(View.GONE);
            mPPTViewPager.setVisibility(View.VISIBLE);
            mLivingPlayerController.setVisibility(View.VISIBLE);
            // A non-member always starts the audio from position 0 without slides.
            if (CourseMember.isNull(playData.courseMember)) {
                String url = "";
                if (courseLive != null) {
                    url = App.getCacheOrPlayUrl(course.getId(), courseLive.getPlayUrl());
                }
                mLivingPlayerController.start(mPPTMediaPlayer, url, 0, false);
            } else {
                mPPTAdapter.setDataCollection(courseWares);
                // Past the recorded audio plus all inserted video time the course is over and the
                // controller is set to STATE_FINISH.
                long duration = course.getRecordDuration() + mPPTPlayPresenter.getVideoSum(); //时长毫秒
                // For example, a recording of 600000 ms plus 90000 ms of video gives 690000; at a
                // time of 700000 the course is finished.
                if (time < duration) {
                    // Maps the elapsed time to the slide or video that should be showing now,
                    // which lets a member who joins late land mid-course.
                    Lrc lrc = mPPTPlayPresenter.getLivingLrc(time);
                    if (lrc != null) {
                        LogUtils.d("start lrc:" + lrc.getCourseWareId());
                        String url = App.getCacheOrPlayUrl(course.getId(), courseLive.getPlayUrl());
                        if (lrc.getWareType() == 1) {
                            mPPTPlayerLayout.setVisibility(View.GONE);
                            mVideoLayout.setVisibility(View.VISIBLE);

                            //视频开始的时间，毫秒
                            long realStartTime = DateUtils.MMss2millis(lrc.getTime()) + lrc.getVideoSum();
                            //已经播放了多久，毫秒
                            long videoPlayedTime = time - realStartTime;
                            // This equals the video's insertion point in the audio. For example, a
                            // time of "02:00" gives 120000 and a videoSum of 30000 gives a real
                            // start of 150000; at a time of 170000, videoPlayedTime is 20000 and
                            // voiceTime is 170000 - 30000 - 20000 = 120000.
                            long voiceTime = time - lrc.getVideoSum() - videoPlayedTime;
                            LogUtils.d("start:" + DateUtils.millis2MMss(voiceTime));
                            mLivingPlayerController.start(mPPTMediaPlayer, url, voiceTime, false);
                            mPPTMediaPlayer.videoPlay();

                            mVideoMediaPlayer.prepare(lrc.getUrl());
                            mVideoMediaPlayer.seekTo(videoPlayedTime);
                            mVideoMediaPlayer.start();
                        } else {
                            // The audio position excludes all video time inserted before this
                            // slide. For example, 200000 - 30000 = 170000.
                            long voiceTime = time - lrc.getVideoSum();
                            mLivingPlayerController.start(mPPTMediaPlayer, url, voiceTime, true);
                            // Called directly so the right slide shows at once instead of after
                            // the first tick.
                            toPPTByTime(voiceTime);
                        }
                    } else {
                        LogUtils.e("没找到歌词信息，估计没设置PPT");
                    }
                } else {
                    mLivingPlayerController.setState(SuMediaPlayer.STATE_FINISH);
                }
            }
        }

        // The questions entry is shown only when the course has questions.
        mLivingPlayerController.setQuestionVisibility(CollectionUtils.isEmpty(playData.courseQuestions) ? View.GONE : View.VISIBLE);
        mPPTViewPager.setEnabled(false);
        // Hides the per-page play buttons; notifyDataSetChanged then asks the pager to refresh so
        // this flag and any new data are applied.
        mPPTAdapter.showPlayBtn(false);
        mPPTAdapter.notifyDataSetChanged();
    }

    @Override public void showLoading() {
        AppCompat.showRefreshing(this);
    }

    @Override public void hideLoading() {
        AppCompat.hideRefreshing(this);
    }

    /**
     * Both players are released with the view, since onCreateView makes new ones.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        mPPTMediaPlayer.release();
        mVideoMediaPlayer.release();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        mPPTMediaPlayer.release();
        mVideoMediaPlayer.release();
        handler.removeCallbacks(livingTimer);
    }

    private void exitVideo() {
        // Pauses the clip, swaps back to the slide layout and resumes the audio paused for the
        // video.
        mVideoMediaPlayer.pause();
        mVideoLayout.setVisibility(View.GONE);
        mPPTPlayerLayout.setVisibility(View.VISIBLE);
        mPPTMediaPlayer.resume();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The pages are refreshed for the new size, and landscape turns on the controller's
        // full-screen state.
        mPPTAdapter.notifyDataSetChanged();
        mLivingPlayerController.setFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override public void onPause() {
        super.onPause();
        PPTPlayData playData = mPPTPlayPresenter.getPlayData();
        // Written into the shared PPTPlayData, so onResume and onSaveInstanceState see the state
        // from before the pause.
        playData.isPlaying = mPPTMediaPlayer.isPlaying();
        playData.playPosition = mPPTMediaPlayer.getCurrentPosition();
        // The countdown is removed here; onResume reloads through setData, which posts it again.
        handler.removeCallbacks(livingTimer);
        mPPTMediaPlayer.pause();
        mVideoMediaPlayer.pause();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same object that onPause updated, so its flags carry over when the fragment is
        // recreated.
        outState.putParcelable(KEY_COURSE_DATA, mPPTPlayPresenter.getPlayData());
    }
}
