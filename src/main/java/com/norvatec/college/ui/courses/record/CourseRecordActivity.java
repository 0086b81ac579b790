/*
 * Drives recording audio over a course's slides. The presenter loads the course and its wares into
 * setData, which fills a slide pager and a horizontal preview strip and prepares the recorder's
 * file. The recorder's status listener is where the recording panel and buttons are rearranged for
 * each status; clicks and page changes only call recorder methods. Entering RECORDING, switching
 * pages while recording and opening a slide video while recording can each log a ware id through
 * putAction. Publishing hands the recorder's actions, duration and filename to the presenter,
 * which answers through showUpLoading, onPublishSuccess or showPublishError.
 */
package com.norvatec.college.ui.courses.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatec.college.R;
import com.norvatec.college.common.config.AccountConfig;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseLive;
import com.norvatec.college.data.bean.CourseWare;
import com.norvatec.college.ui.VideoPlayActivity;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.ui.chat.ppt.LiveRoomPPTActivity;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.DateUtils;
import com.norvatec.college.utils.JSONHelper;
import com.norvatec.college.utils.LangUtils;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.utils.voice.SuMediaRecorder;
import com.norvatec.college.widget.ProgressDialog;
import com.norvatec.college.widget.TipDialog;
import com.norvatec.college.widget.Toolbar;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CourseRecordActivity extends BaseActivity implements ICourseRecordView, ViewPager.OnPageChangeListener {
    /**
     * Extra key under which start stores the course id and onCreate reads it back.
     */
    private static final String KEY_COURSE_ID = "COURSE_ID";
    private static final String MENU_RECORD_TIP = "MENU_RECORD_TIP";
    /**
     * Bounds of the volume scale mapped onto the rating bar; with min at 0, a volume of 60 fills
     * all 24 steps.
     */
    private static final double max = 60, min = 0;
    @BindView(R.id.previewImageRecyclerView)
    RecyclerView mPreviewRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recording_tip)
    TextView mRecordingTip;
    @BindView(R.id.streaming_audio_tip)
    TextView mStreamingAudioTip;
    @BindView(R.id.to_stream_tip)
    TextView mToStreamTip;
    @BindView(R.id.ratingBar)
    RatingBar mRatingBar;
    @BindView(R.id.streaming_layout)
    RelativeLayout mStreamingLayout;
    @BindView(R.id.start_btn)
    TextView mStartBtn;
    @BindView(R.id.ppt_view_pager)
    ViewPager mPPTViewPager;
    @BindView(R.id.close_record_btn)
    TextView mCloseRecordBtn;
    @BindView(R.id.start_or_pause_btn)
    TextView mStartOrPauseBtn;
    @BindView(R.id.bottom_btns_ly)
    LinearLayout mBottomBtnsLy;
    @BindView(R.id.retry_btn)
    TextView mRetryBtn;
    @BindView(R.id.send_btn)
    TextView mSendBtn;
    private CourseRecordPresenter mCourseRecordPresenter;
    private CourseRecordPPTAdapter mPPTAdapter;
    private LinearLayoutManager mPreviewLayoutManager;
    private CourseRecordPPTPreviewAdapter mPreviewAdapter;
    /**
     * Built on the first upload progress report and reused for later ones; both publish outcomes
     * dismiss it if it exists.
     */
    private ProgressDialog progressDialog;
    /**
     * Built in initMediaRecord; its status drives the panel, gates leaving the screen, and
     * onDestroy releases it.
     */
    private SuMediaRecorder mMediaRecorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_record);
        ButterKnife.bind(this);

        // The back arrow uses the same canBack rule as the system back key, so leaving is refused
        // while a recording is in progress.
        mToolbar.setMenus(new Toolbar.Menu(MENU_RECORD_TIP, "说明"))
                .onMenuClickListener(menu -> RecordTipDialog.show(this))
                .onNavClickListener(view -> {
                    if (canBack()) {
                        finish();
                    }
                });

        // Falls back to 0 when the intent carries no course id, and the presenter gets whatever
        // value results.
        long courseId = getExtras().get(KEY_COURSE_ID, 0L);
        mCourseRecordPresenter = new CourseRecordPresenter(this, courseId);
        bindPresenter(mCourseRecordPresenter);

        // Must run before the pager listener and onPageSelected can fire, since both read
        // mMediaRecorder.
        initMediaRecord();

        mPPTAdapter = new CourseRecordPPTAdapter();
        // Opening a slide video while recording logs the video ware id, not the slide id, and
        // calls playVideo(true); the player opens in every status.
        mPPTAdapter.setOnVideoPlayListener(courseWare -> {
            if (mMediaRecorder.getStatus() == SuMediaRecorder.Status.RECORDING) {
                mMediaRecorder.putAction(courseWare.getVideoWareId());
                mMediaRecorder.playVideo(true);
            }
            VideoPlayActivity.start(this, courseWare.getVideoUrl());
        });
        mPPTViewPager.setAdapter(mPPTAdapter);
        mPPTViewPager.addOnPageChangeListener(this);

        mPreviewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mPreviewRecyclerView.setLayoutManager(mPreviewLayoutManager);
        mPreviewRecyclerView.setHasFixedSize(true);
        mPreviewRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mPreviewAdapter = new CourseRecordPPTPreviewAdapter();
        mPreviewRecyclerView.setAdapter(mPreviewAdapter);
        mPreviewAdapter.setOnItemClickListener((parentView, position) -> mPPTViewPager.setCurrentItem(position));

        // The indicator stays until the presenter calls hideLoading; the data arrives later
        // through setData.
        AppCompat.showRefreshing(this);
        mCourseRecordPresenter.initData();
    }

    private void initMediaRecord() {
        mMediaRecorder = new SuMediaRecorder();
        // The elapsed time from the recorder is shown as minutes and seconds while recording.
        mMediaRecorder.setOnTimeChangeListener(time -> mStreamingAudioTip.setText(String.format("录制中  %s", DateUtils.millis2MMss(time))));
        mMediaRecorder.setOnVolumeListener(volume -> {
            // map the volume range onto the 24 steps of the rating bar
            int progress = (int) ((volume - min) / max * 24);
            // Worked example: volume 30 gives (30 - 0) / 60 * 24 = 12 steps; a negative volume
            // gives a negative value, which is raised to 0 here.
            if (progress < 0) {
                progress = 0;
            }
            mRatingBar.setProgress(progress);
        });
        mMediaRecorder.setOnStatusChangeListener(status -> {
            // Only RECORDING shows the recording tip; each case below then sets the rest of the
            // panel for that status.
            mRecordingTip.setVisibility(status == SuMediaRecorder.Status.RECORDING ? View.VISIBLE : View.GONE);
            switch (status) {
                // Idle: only the start button is offered, with the default prompt text and no
                // icon.
                case NOTSTART:
                    mStreamingLayout.setBackgroundColor(Color.WHITE);
                    mStreamingAudioTip.setVisibility(View.GONE);
                    mRatingBar.setVisibility(View.GONE);

                    mToStreamTip.setVisibility(View.VISIBLE);
                    mToStreamTip.setText(R.string.to_stream_tip);
                    mToStreamTip.setTextColor(0xff666666);
                    mToStreamTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    mStartBtn.setVisibility(View.VISIBLE);
                    mCloseRecordBtn.setVisibility(View.GONE);
                    mStartOrPauseBtn.setVisibility(View.GONE);
                    mRetryBtn.setVisibility(View.GONE);
                    mSendBtn.setVisibility(View.GONE);
                    break;
                // While recording, send is visible but disabled until the recorder reaches STOP.
                case RECORDING:
                    mToStreamTip.setVisibility(View.GONE);
                    mStreamingLayout.setBackgroundColor(Color.WHITE);
                    mStreamingAudioTip.setVisibility(View.VISIBLE);
                    mRatingBar.setVisibility(View.VISIBLE);

                    mStartBtn.setVisibility(View.GONE);
                    mStreamingLayout.setVisibility(View.VISIBLE);
                    mRatingBar.setProgress(0);
                    mStartOrPauseBtn.setVisibility(View.VISIBLE);
                    mStartOrPauseBtn.setTextColor(0xffFF6D7E);
                    mStartOrPauseBtn.setBackgroundResource(R.drawable.img_course_record_pause);
                    mStartOrPauseBtn.setText("暂停");
                    mCloseRecordBtn.setVisibility(View.VISIBLE);

                    mRetryBtn.setVisibility(View.GONE);
                    mSendBtn.setVisibility(View.VISIBLE);
                    mSendBtn.setEnabled(false);

                    // Requires a loaded page at the current position. The current slide is logged
                    // unless it is a video slide whose video ware id was the last logged action,
                    // as when recording resumes right after that video was opened, so the slide is
                    // not logged again on top of its video action.
                    CourseWare courseWare = mPPTAdapter.getItem(mPPTViewPager.getCurrentItem());
                    Long videoWareId = courseWare.getVideoWareId();
                    if (videoWareId == null || !LangUtils.isEquals(mMediaRecorder.getLastWareId(), videoWareId)) {
                        mMediaRecorder.putAction(courseWare.getId());
                    }
                    break;
                // Paused: the panel turns the accent colour and shows the time read from the
                // recorder at this moment; start_or_pause_btn now resumes.
                case PAUSE:
                    mStreamingLayout.setBackgroundColor(0xffFF6D7E);
                    mStreamingAudioTip.setVisibility(View.GONE);
                    mRatingBar.setVisibility(View.GONE);

                    mToStreamTip.setVisibility(View.VISIBLE);
                    String time = DateUtils.millis2MMss(mMediaRecorder.getTime());
                    mToStreamTip.setText(String.format("已暂停 %s", time));
                    mToStreamTip.setTextColor(Color.WHITE);
                    mToStreamTip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_status_head_pause, 0, 0, 0);

                    mStartBtn.setVisibility(View.GONE);
                    mRatingBar.setProgress(0);
                    mStartOrPauseBtn.setVisibility(View.VISIBLE);
                    mStartOrPauseBtn.setTextColor(0xff29AFFF);
                    mStartOrPauseBtn.setBackgroundResource(R.drawable.img_course_record_continue);
                    mStartOrPauseBtn.setText("继续");
                    mCloseRecordBtn.setVisibility(View.VISIBLE);

                    mRetryBtn.setVisibility(View.GONE);
                    mSendBtn.setVisibility(View.VISIBLE);
                    mSendBtn.setEnabled(false);
                    break;
                // Stopped: start_or_pause_btn becomes preview, retry appears, and this is the only
                // case that enables send.
                case STOP:
                    mStreamingLayout.setBackgroundColor(Color.WHITE);
                    mStreamingAudioTip.setVisibility(View.GONE);
                    mRatingBar.setVisibility(View.GONE);

                    mToStreamTip.setVisibility(View.VISIBLE);
                    String totalTime = DateUtils.millis2MMss(mMediaRecorder.getTime());
                    mToStreamTip.setText(String.format("录音总长 %s", totalTime));
                    mToStreamTip.setTextColor(0xffFF6D7E);
                    mToStreamTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    mStartBtn.setVisibility(View.GONE);
                    mRatingBar.setProgress(0);
                    mStartOrPauseBtn.setVisibility(View.VISIBLE);
                    mStartOrPauseBtn.setText("预览");
                    mCloseRecordBtn.setVisibility(View.GONE);

                    mRetryBtn.setVisibility(View.VISIBLE);
                    mSendBtn.setVisibility(View.VISIBLE);
                    mSendBtn.setEnabled(true);
                    break;
                // Only the tip changes here; the buttons keep whatever the previous status set.
                case ENCODING:
                    mStreamingLayout.setBackgroundColor(Color.WHITE);

                    mStreamingAudioTip.setVisibility(View.GONE);
                    mRatingBar.setVisibility(View.GONE);

                    mToStreamTip.setVisibility(View.VISIBLE);
                    mToStreamTip.setText("转码中...");
                    mToStreamTip.setTextColor(0xffFF6D7E);
                    mToStreamTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                // Any other status, such as VIDEOING, leaves the panel as it was apart from hiding
                // the recording tip above.
                default:
                    break;
            }
        });
    }

    @Override
    public void setData(Course course, List<CourseWare> courseWares) {
        mToolbar.setTitle(course.getName());

        // With no wares there is nothing to record over, so the dialog's only button closes the
        // screen.
        if (CollectionUtils.isEmpty(courseWares)) {
            TipDialog.Builder.newInstance(this)
                    .setCanceledOnTouchOutside(false)
                    .setMessage("您暂未上传该课程的PPT，请登录以下网址上传PPT。upload.example")
                    .setPositiveButton("确定", view -> finish())
                    .show();
        } else {
            // The recorder file name is keyed by course id, e.g. id 42 gives record_42.temp_.
            String name = "record_" + course.getId() + ".temp_";
            mBottomBtnsLy.setVisibility(View.VISIBLE);
            mMediaRecorder.prepare(name);
            // The tip dialog opens automatically only the first time per course; the id is stored
            // afterwards, while the toolbar menu can still open it.
            if (!AccountConfig.hasShowTipCourse(course.getId())) {
                RecordTipDialog.show(this);
                AccountConfig.addShowTipCourseIds(course.getId());
            }
            // Both adapters get the same list so pager and preview positions match; the preview
            // click and onPageSelected rely on this.
            mPPTAdapter.addDataCollection(courseWares);
            mPPTAdapter.notifyDataSetChanged();
            mPreviewAdapter.addDataCollection(courseWares);
            mPreviewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideLoading() {
        AppCompat.hideRefreshing(this);
    }

    @Override
    public void showLoading(boolean canTouch) {
        AppCompat.showRefreshing(this);
    }

    @Override
    public void showUpLoading(double percent) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.Builder.newInstance(this)
                    .setCanceledOnTouchOutside(false)
                    .setMessage("正在发布课程...\n由于文件较大，需要几分钟，请您耐心等待").getDialog();
        }
        // percent is read as a fraction: 0.375 becomes 37 after truncation, used both for the bar
        // and the percentage label.
        int progress = (int) (percent * 100);
        progressDialog.setProgress(progress);
        progressDialog.setProgressText(String.format(Locale.getDefault(), "已上传 %d%%", progress));
        progressDialog.show();
    }

    @Override
    public void showError(String message) {
        Toast.show(this, message);
    }

    @Override
    public void onPublishSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The screen closes first, then the live room opens for the same course id.
        finish();
        LiveRoomPPTActivity.start(CourseRecordActivity.this, mCourseRecordPresenter.getCourseId());
    }

    @Override
    public void showPublishError(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Continuing re-reads actions, time and filename from the recorder and calls publish again
        // with them, the same three values the send button uses.
        TipDialog.Builder.newInstance(this)
                .setMessage("由于网络原因，上传中断。")
                .setMessageIcon(R.drawable.icon_upload_net_error)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("继续上传", v -> {
                    Map<String, List<String>> actions = mMediaRecorder.getActions();
                    long time = mMediaRecorder.getTime();
                    String filename = mMediaRecorder.getFilename();
                    mCourseRecordPresenter.publish(actions, time, filename);
                })
                .show();
    }

    @OnClick({R.id.send_btn, R.id.start_btn, R.id.ppt_left_btn, R.id.ppt_right_btn, R.id.close_record_btn, R.id.start_or_pause_btn, R.id.retry_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Stopping needs confirmation; the STOP status then shows the total length and enables
            // send.
            case R.id.close_record_btn:
                TipDialog.Builder.newInstance(this)
                        .setMessage("是否确认结束录制课程？")
                        .setNegativeButton("否")
                        .setPositiveButton("是", v -> mMediaRecorder.stop())
                        .show();
                break;
            case R.id.ppt_left_btn:
                // The arrows step one page and stay within 0 to getCount() - 1; the page change
                // reaches onPageSelected, which logs it while recording.
                int position = mPPTViewPager.getCurrentItem() - 1;
                if (position >= 0) {
                    mPPTViewPager.setCurrentItem(position);
                }
                break;
            case R.id.ppt_right_btn:
                int nextPosition = mPPTViewPager.getCurrentItem() + 1;
                if (nextPosition < mPPTAdapter.getCount()) {
                    mPPTViewPager.setCurrentItem(nextPosition);
                }
                break;
            // Re-recording asks for confirmation before calling reset on the recorder.
            case R.id.retry_btn:
                TipDialog.Builder.newInstance(this)
                        .setMessage("是否确认重新录制课程？")
                        .setNegativeButton("否")
                        .setPositiveButton("是", v -> mMediaRecorder.reset())
                        .show();
                break;
            // Publishing needs confirmation and sends the recorder's action map, total time and
            // file name to the presenter.
            case R.id.send_btn:
                TipDialog.Builder.newInstance(this)
                        .setMessage("确认发布已录制课程？")
                        .setNegativeButton("否")
                        .setPositiveButton("是", v -> {
                            Map<String, List<String>> actions = mMediaRecorder.getActions();
                            long time = mMediaRecorder.getTime();
                            String filename = mMediaRecorder.getFilename();
                            mCourseRecordPresenter.publish(actions, time, filename);
                        })
                        .show();
                break;
            // Shown only in NOTSTART by the status listener.
            case R.id.start_btn:
                mMediaRecorder.start();
                break;
            case R.id.start_or_pause_btn:
                // One button resumes, pauses or previews depending on the recorder status.
                switch (mMediaRecorder.getStatus()) {
                    case NOTSTART:
                    case PAUSE:
                        // If the current page is a video slide whose id was the last logged
                        // action, the pager first moves one page on, so recording resumes on the
                        // next slide; onPageSelected does not log that move because the recorder
                        // is not yet recording, and the RECORDING case logs the new page instead.
                        CourseWare courseWare = mPPTAdapter.getItem(mPPTViewPager.getCurrentItem());
                        long lastWareId = mMediaRecorder.getLastWareId();
                        if (courseWare.getType() == CourseWare.TYPE_VIDEO && lastWareId == courseWare.getId()) {
                            mPPTViewPager.setCurrentItem(mPPTViewPager.getCurrentItem() + 1);
                        }
                        mMediaRecorder.start();
                        break;
                    case RECORDING:
                        mMediaRecorder.pause();
                        break;
                    // Preview builds a CourseLive from the actions as JSON and a file URI of the
                    // recording, and writes the duration from getTime, cast to int, into the
                    // presenter's course before opening the live room in preview.
                    case STOP:
                        CourseLive courseLive = new CourseLive();
                        courseLive.setSquirrelCoursewareAction(JSONHelper.toJson(mMediaRecorder.getActions()));
                        courseLive.setRecordUrl(Uri.fromFile(new File(mMediaRecorder.getFilename())).toString());
                        courseLive.setSquirrelCourseId(mCourseRecordPresenter.getCourseId());
                        Course course = mCourseRecordPresenter.getCourse();
                        course.setRecordDuration((int) mMediaRecorder.getTime());
                        course.setRecordStatus(2);
                        List<CourseWare> courseWares = mCourseRecordPresenter.getCourseWares();
                        LiveRoomPPTActivity.preview(this, course, courseLive, courseWares);
                        break;
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (mMediaRecorder.getStatus() == SuMediaRecorder.Status.RECORDING) {
            CourseWare courseWare = mPPTAdapter.getItem(position);
            mMediaRecorder.putAction(courseWare.getId());
        }
        int first = mPreviewLayoutManager.findFirstVisibleItemPosition();
        int last = mPreviewLayoutManager.findLastVisibleItemPosition();
        if (position < first || position > last) {
            mPreviewLayoutManager.scrollToPosition(position);
        }
        mPreviewAdapter.changeSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Leaving is allowed only in STOP or NOTSTART; any other status, such as RECORDING, PAUSE,
     * ENCODING or VIDEOING, shows a toast and returns false.
     */
    private boolean canBack() {
        if (mMediaRecorder.getStatus() != SuMediaRecorder.Status.STOP && mMediaRecorder.getStatus() != SuMediaRecorder.Status.NOTSTART) {
            Toast.show(this, "请先结束录制。");
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // VIDEOING is met on return to this screen, and playVideo(false) pairs with the
        // playVideo(true) made when a slide video was opened while recording.
        if (mMediaRecorder.getStatus() == SuMediaRecorder.Status.VIDEOING) {
            mMediaRecorder.playVideo(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A running recording is paused whenever the screen stops being visible, and must then be
        // resumed by hand.
        if (mMediaRecorder.getStatus() == SuMediaRecorder.Status.RECORDING) {
            mMediaRecorder.pause();
        }
    }

    @Override
    public void onBackPressed() {
        if (canBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recorder after the base teardown; nothing may use mMediaRecorder after
        // this.
        mMediaRecorder.release();
    }

    /**
     * Stores the id as an extra under KEY_COURSE_ID; onCreate reads it back with 0 as the default.
     */
    public static void start(Context context, Long courseId) {
        Intent starter = new Intent(context, CourseRecordActivity.class);
        starter.putExtra(KEY_COURSE_ID, courseId);
        context.startActivity(starter);
    }
}
