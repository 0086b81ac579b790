/*
 * Runs a teacher's chat input panel, which has an actions panel for taking a photo or picking an
 * image or video, and a voice panel that records, replays and sends a voice answer. ButterKnife
 * routes every click to onClick. There, photo and media buttons ask for permissions and start
 * another activity, whose result comes back through onActivityResult, while the voice buttons
 * drive a VoiceRecorder and the shared VoicePlayer. The recording flag and the camera file live in
 * the shared ChatFragment.PageData. Finished clips, chosen media paths and input visibility
 * changes go out through OnTeacherInputListener. A message picked in ReplyWindow is held until the
 * clip is sent or the answer is cancelled.
 */
package com.norvatec.college.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatec.college.App;
import com.norvatec.college.R;
import com.norvatec.college.common.CommonUtils;
import com.norvatec.college.data.bean.IMMessage;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.utils.DateUtils;
import com.norvatec.college.utils.DeviceUtils;
import com.norvatec.college.utils.EasyPermissions;
import com.norvatec.college.utils.LogUtils;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.utils.ViewCompat;
import com.norvatec.college.utils.image.ImageHelper;
import com.norvatec.college.utils.voice.VoicePlayer;
import com.norvatec.college.utils.voice.VoiceRecorder;
import com.norvatec.college.widget.SeekBar;
import com.norvatec.college.widget.TipDialog;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Not a View itself: it wraps the layout inflated from a ViewStub and needs the host to forward
 * onActivityResult and onBackPressed to it.
 */
public class TeacherInputView {
    @BindView(R.id.actions_wrapper_view)
    LinearLayout mActionsWrapperView;
    @BindView(R.id.record_to_keyboard_btn)
    TextView mRecordToKeyboardBtn;
    @BindView(R.id.record_cancel_btn)
    TextView mRecordCancelBtn;
    @BindView(R.id.seek_bar)
    SeekBar mSeekBar;
    @BindView(R.id.progress_time_text_view)
    TextView mProgressTimeTextView;
    @BindView(R.id.all_time_text_view)
    TextView mAllTimeTextView;
    @BindView(R.id.recorded_status_pause_btn)
    TextView mRecordedStatusPauseBtn;
    @BindView(R.id.record_status_text_view)
    TextView mRecordStatusTextView;
    @BindView(R.id.record_tip_wrapper)
    TextView mRecordTipWrapper;
    @BindView(R.id.record_start_or_pause_icon)
    ImageView mRecordStartOrPauseIcon;
    @BindView(R.id.record_start_or_pause_btn)
    LinearLayout mRecordStartOrPausePauseBtn;
    @BindView(R.id.record_retry_btn)
    LinearLayout mRecordRetryBtn;
    @BindView(R.id.record_send_btn)
    TextView mRecordSendBtn;
    @BindView(R.id.recording_animation_image_view)
    ImageView mRecordingAnimationImageView;
    @BindView(R.id.recording_time_text_view)
    TextView mRecordingTimeTextView;
    @BindView(R.id.recording_wrapper)
    RelativeLayout mRecordingWrapper;
    @BindView(R.id.recorded_wrapper)
    RelativeLayout mRecordedWrapper;
    @BindView(R.id.voice_input_wrapper_view)
    LinearLayout mVoiceInputWrapperView;
    @BindView(R.id.reply_user_avatar_image_view)
    ImageView mReplyUserAvatarImageView;
    @BindView(R.id.reply_user_nickname_text_view)
    TextView mReplyUserNicknameTextView;
    @BindView(R.id.reply_user_msg_text_view)
    TextView mReplyUserMsgTextView;
    @BindView(R.id.reply_wrapper_view)
    RelativeLayout mReplyWrapperView;


    /**
     * Set by ReplyWindow.onReply and cleared after sending or on cancel; null means the next voice
     * clip is sent as a plain message, and it is passed as-is to sendVoiceMessage.
     */
    private IMMessage mReplyMessage;

    /**
     * Created on the first tap of the start button and reused after that; until then it is null,
     * which change2Keyboard checks for.
     */
    private VoiceRecorder mVoiceRecorder;


    /**
     * Every call site checks the listener for null, so events raised before
     * setOnTeacherInputListener are dropped.
     */
    interface OnTeacherInputListener {
        void sendVoiceMessage(IMMessage replyMessage, String path, Long length);

        void sendPictureMessage(String imagePath);

        void sendVideoMessage(String videoPath);

        void showRecordError(String s);

        /**
         * Receives View.GONE when the voice panel is reset and View.VISIBLE when switching back to
         * the keyboard.
         */
        void setInputWrapperVisible(int visible);

    }

    private OnTeacherInputListener onTeacherInputListener;
    /**
     * Passed in rather than owned; this class points its callback at mVoicePlayCallback each time
     * playback starts.
     */
    private final VoicePlayer mVoicePlayer;
    private final ChatFragment.PageData pageData;
    private final BaseActivity mActivity;
    /**
     * Built on the first showReply and reused for later messages.
     */
    private ReplyWindow replyWindow;

    /**
     * A ViewStub can be inflated only once, so each stub supports one instance; the stub's context
     * must be a BaseActivity or the cast throws ClassCastException.
     */
    public TeacherInputView(ChatFragment.PageData pageData, ViewStub viewStub, VoicePlayer voicePlayer) {
        final View view = viewStub.inflate();
        ButterKnife.bind(this, view);
        this.pageData = pageData;
        mActivity = (BaseActivity) viewStub.getContext();
        this.mVoicePlayer = voicePlayer;
        // The seek bar labels its thumb with the position formatted by DateUtils, and a drag seeks
        // the shared player to that position.
        mSeekBar.setOnSeekChangeListener(new SeekBar.OnSeekChangeListener() {
            @Override
            public String getText(SeekBar view, long progress) {
                return DateUtils.millis2MMss(progress);
            }

            @Override
            public void onSeekTo(SeekBar view, long progress) {
                mVoicePlayer.seekTo(progress);
            }
        });
    }

    public void showActions() {
        mActionsWrapperView.setVisibility(View.VISIBLE);
    }

    public boolean isActionShow() {
        return mActionsWrapperView.getVisibility() == View.VISIBLE;
    }

    /**
     * True when either the actions panel or the voice panel is showing.
     */
    public boolean isShow() {
        return mActionsWrapperView.getVisibility() == View.VISIBLE || mVoiceInputWrapperView.getVisibility() == View.VISIBLE;
    }

    /**
     * Puts the voice panel into its idle state: the host's input wrapper is hidden, record data is
     * reset, the actions and reply panels are hidden, and sending stays disabled until a recording
     * finishes. mReplyMessage is not touched here, so callers clear or set it themselves.
     */
    public void resetVoiceInput() {
        if (onTeacherInputListener != null) {
            onTeacherInputListener.setInputWrapperVisible(View.GONE);
        }
        pageData.resetRecordData();
        mActionsWrapperView.setVisibility(View.GONE);
        mReplyWrapperView.setVisibility(View.GONE);
        mRecordCancelBtn.setVisibility(View.GONE);
        mRecordToKeyboardBtn.setVisibility(View.VISIBLE);
        mVoiceInputWrapperView.setVisibility(View.VISIBLE);
        mRecordStartOrPausePauseBtn.setVisibility(View.VISIBLE);//开始按钮
        mRecordStartOrPauseIcon.setImageResource(R.drawable.img_record_start);//替换开始按钮的icon
        // INVISIBLE rather than GONE keeps the retry button's layout space while it is hidden.
        mRecordRetryBtn.setVisibility(View.INVISIBLE);
        mRecordToKeyboardBtn.setEnabled(true);
        mRecordSendBtn.setEnabled(false);
        mRecordTipWrapper.setVisibility(View.VISIBLE);
        mRecordingWrapper.setVisibility(View.GONE);
        mRecordedWrapper.setVisibility(View.GONE);
        mRecordStatusTextView.setText("点击开始录音，最多可录180s");
    }

    /**
     * One button both starts and stops recording; each tap makes the opposite call to the current
     * recording state.
     */
    private void recordOrStopRecorder() {
        if (mVoiceRecorder == null) {
            // The callbacks move the panel between three states: idle (tip shown), recording
            // (timer shown) and recorded (playback row shown).
            mVoiceRecorder = new VoiceRecorder() {
                @Override
                public void onStart() {
                    mRecordStartOrPauseIcon.setImageResource(R.drawable.img_record_pause);//替换开始按钮的icon
                    // Switching to the keyboard and sending are disabled while recording, so
                    // neither can interrupt or send a half-made clip.
                    mRecordToKeyboardBtn.setEnabled(false);
                    mRecordSendBtn.setEnabled(false);
                    mRecordTipWrapper.setVisibility(View.GONE);
                    mRecordingWrapper.setVisibility(View.VISIBLE);
                    mRecordedWrapper.setVisibility(View.GONE);
                    mRecordStatusTextView.setText("点击停止录音");
                    // Keeps the screen awake during recording; onFinish and onError clear the flag
                    // again.
                    keepScreenOn(true);
                    pageData.startRecordData();
                }

                @Override
                public void onFinish(File file, long len) {
                    pageData.stopRecordData();
                    // After a finish the start button is hidden and retry is shown, so a new take
                    // has to go through the retry confirmation, which resets the panel.
                    mRecordStartOrPausePauseBtn.setVisibility(View.INVISIBLE);
                    mRecordRetryBtn.setVisibility(View.VISIBLE);
                    mRecordToKeyboardBtn.setEnabled(true);
                    mRecordSendBtn.setEnabled(true);
                    mRecordTipWrapper.setVisibility(View.GONE);
                    mRecordingWrapper.setVisibility(View.GONE);
                    mRecordedWrapper.setVisibility(View.VISIBLE);
                    mRecordStatusTextView.setText("点击重录");
                    mProgressTimeTextView.setText(DateUtils.millis2MMss(0));
                    mAllTimeTextView.setText(DateUtils.millis2MMss(len));
                    // The seek bar covers the whole clip length but starts disabled, because its
                    // enabled state is read in onClick as "currently playing".
                    mSeekBar.setMaxValue(len);
                    mSeekBar.setEnabled(false);
                    mRecordedStatusPauseBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_record_voice_status_play, 0);
                    keepScreenOn(false);
                }

                @Override
                public void onTick(long millis, long progress) {
                    // millis is the elapsed recording time shown under the animation; progress is
                    // not used.
                    mRecordingTimeTextView.setText(DateUtils.millis2MMss(millis));
                }

                @Override
                public void onError(Throwable error) {
                    LogUtils.e(error.getMessage(), error);
                    // A failed recorder is not recording, so the next tap starts again.
                    pageData.stopRecordData();
                    if (onTeacherInputListener != null) {
                        onTeacherInputListener.showRecordError("录音失败！");
                    }
                    keepScreenOn(false);
                }
            };
        }
        // The start/stop decision follows pageData.isRecording, which onStart sets through
        // startRecordData and onFinish and onError clear through stopRecordData, not a flag kept
        // here.
        if (pageData.isRecording) {
            mVoiceRecorder.stop();
        } else {
            mVoiceRecorder.start();
        }
    }

    /**
     * Opens the reply popup for a message; choosing reply there loads that message into the voice
     * panel.
     */
    public void showReply(View anchorView, IMMessage message) {
        if (replyWindow == null) {
            replyWindow = new ReplyWindow(mActivity) {
                @Override
                public void onReply(IMMessage message) {
                    // The reset runs first because it hides the reply wrapper and the cancel
                    // button; the lines below show them again, so reversing the order would leave
                    // them hidden.
                    resetVoiceInput();
                    TeacherInputView.this.mReplyMessage = message;
                    // The asker is read from the message's course member; its real name fills both
                    // the caption and the avatar placeholder.
                    final User squirrelUser = message.getCourseMember().getSquirrelMember();
                    mReplyWrapperView.setVisibility(View.VISIBLE);
                    mReplyUserNicknameTextView.setText(String.format("%s的提问：", squirrelUser.getRealName()));
                    ImageHelper.load(squirrelUser.getAvatar())
                            .circleCrop()
                            .placeholder(squirrelUser.getRealName()).into(mReplyUserAvatarImageView);
                    mReplyUserMsgTextView.setText(message.getContent());
                    mRecordCancelBtn.setVisibility(View.VISIBLE);
                    // While replying, the keyboard switch is hidden and cancel takes its place,
                    // which forces a confirmation before the reply is dropped.
                    mRecordToKeyboardBtn.setVisibility(View.INVISIBLE);
                }
            };
        }
        replyWindow.show(anchorView, message);
    }


    /**
     * Every listed button is handled here by view id; any other id falls through to the empty
     * default.
     */
    @OnClick({
            R.id.action_take_photo_btn,
            R.id.action_pick_photo_btn,
            R.id.action_pick_video_btn,
            R.id.record_to_keyboard_btn,
            R.id.record_cancel_btn,
            R.id.record_start_or_pause_btn,
            R.id.record_retry_btn,
            R.id.recorded_status_pause_btn,
            R.id.record_send_btn,
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_take_photo_btn:// 拍照
                // Taking a photo needs both storage read and camera permission; a denial only
                // shows a dialog.
                mActivity.requestPermissionsNoDialog(new EasyPermissions.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(List<String> perms) {
                        if (!DeviceUtils.isSDCardAvailable()) {
                            Toast.show(mActivity, "扩展卡不存在");
                        } else {
                            // The target file is stored in pageData so onActivityResult can find
                            // it under request code 18; a random UUID name keeps each photo in its
                            // own file.
                            pageData.cameraFile = new File(App.getImageFolder(), UUID.randomUUID().toString() + ".jpg");
                            CommonUtils.takePhoto(mActivity, pageData.cameraFile, 18);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(List<String> perms) {
                        TipDialog.Builder.newInstance(mActivity).setMessage("权限被拒绝，无法拍摄照片").setPositiveButton("确定").show();
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                break;
            case R.id.action_pick_photo_btn:// 从SD卡加载图片
                mActivity.requestPermissionsNoDialog(new EasyPermissions.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(List<String> perms) {
                        Intent intent;
                        // Below KitKat a generic GET_CONTENT chooser filtered by MIME type is
                        // used; otherwise the MediaStore images collection is picked from
                        // directly. Either way the result returns under code 19.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        mActivity.startActivityForResult(intent, 19);
                    }

                    @Override
                    public void onPermissionsDenied(List<String> perms) {
                        TipDialog.Builder.newInstance(mActivity).setMessage("权限被拒绝，加载SD卡图片").setPositiveButton("确定").show();
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.action_pick_video_btn:// 从SD卡加载视频
                mActivity.requestPermissionsNoDialog(new EasyPermissions.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(List<String> perms) {
                        Intent intent;
                        // Same split as for images, using the video MIME type and the MediaStore
                        // video collection, with results returning under code 20.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("video/*");
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        }
                        mActivity.startActivityForResult(intent, 20);
                    }

                    @Override
                    public void onPermissionsDenied(List<String> perms) {
                        TipDialog.Builder.newInstance(mActivity).setMessage("权限被拒绝，加载SD卡视频").setPositiveButton("确定").show();
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.record_cancel_btn:// 取消回答
                TipDialog.Builder.newInstance(mActivity)
                        .setMessage("确定取消回答?")
                        .setNegativeButton("确定", v -> {
                            mReplyMessage = null;
                            resetVoiceInput();
                        })
                        .setPositiveButton("关闭").show();
                break;
            case R.id.record_to_keyboard_btn:// 切换键盘
                change2Keyboard();
                break;
            case R.id.record_start_or_pause_btn:// 录音
                recordOrStopRecorder();
                break;
            case R.id.record_retry_btn:// 重新录音
                TipDialog.Builder.newInstance(mActivity)
                        .setMessage("确定重新录制?")
                        .setNegativeButton("确定", v -> {
                            resetVoiceInput();
                            // Called after the reset so the recorder also drops its finished clip
                            // and hasRecord no longer reports it.
                            mVoiceRecorder.setNoRecord();
                        })
                        .setPositiveButton("关闭").show();
                break;
            case R.id.recorded_status_pause_btn:// 播放或停止录音
                // The seek bar is enabled only between onVoiceStart and onVoiceStop, so it doubles
                // as the playing flag: enabled means stop, disabled means prepare and play the
                // recorded file.
                if (mSeekBar.isEnabled()) {
                    mVoicePlayer.stop();
                } else {
                    mVoicePlayer.prepare("file://" + mVoiceRecorder.getVoiceFile().getAbsolutePath());
                    // The callback is set before start so that onVoiceStart reaches this view.
                    mVoicePlayer.setCallback(mVoicePlayCallback);
                    mVoicePlayer.start();
                }
                break;
            case R.id.record_send_btn:// 发送录音
                // Path and length are read before setNoRecord, which marks the recorder as holding
                // no clip.
                final String src = mVoiceRecorder.getVoiceFile().getAbsolutePath();
                final long len = mVoiceRecorder.getVoiceLength();
                mVoiceRecorder.setNoRecord();
                if (onTeacherInputListener != null) {
                    onTeacherInputListener.sendVoiceMessage(mReplyMessage, "file://" + src, len);
                }
                // Cleared after sending so that the next clip is not attached to the same question
                // unless another reply is chosen.
                mReplyMessage = null;
                resetVoiceInput();
                break;
            default:
                break;

        }
    }

    /**
     * Leaving the voice panel discards any finished clip, so a confirmation is shown first when
     * the recorder holds one; both paths end by showing the host input and hiding the voice panel.
     */
    private void change2Keyboard() {
        if (mVoiceRecorder != null && mVoiceRecorder.hasRecord()) {
            TipDialog.Builder.newInstance(mActivity)
                    .setMessage("切换将丢失录音信息！")
                    .setNegativeButton("切换", v -> {
                        mVoiceRecorder.setNoRecord();
                        if (onTeacherInputListener != null) {
                            onTeacherInputListener.setInputWrapperVisible(View.VISIBLE);
                        }
                        mVoiceInputWrapperView.setVisibility(View.GONE);
                    })
                    .setPositiveButton("关闭").show();
        } else {
            if (onTeacherInputListener != null) {
                onTeacherInputListener.setInputWrapperVisible(View.VISIBLE);
            }
            mVoiceInputWrapperView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancelled or failed results are ignored; codes 18, 19 and 20 match the requests made in
     * onClick.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 18:// 拍照
                // The picture is sent only when the file chosen before launching the camera now
                // exists on disk.
                if (pageData.cameraFile != null && pageData.cameraFile.exists()) {
                    String path = pageData.cameraFile.getAbsolutePath();
                    if (onTeacherInputListener != null) {
                        onTeacherInputListener.sendPictureMessage(path);
                    }
                }
                break;
            case 19:// 本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // The picked content Uri is turned into a file path before being handed to the
                    // listener.
                    String path = parseUri(selectedImage);
                    if (onTeacherInputListener != null) {
                        onTeacherInputListener.sendPictureMessage(path);
                    }
                }
                break;
            case 20:// 本地视频
                if (data != null) {
                    Uri selectVideo = data.getData();
                    String path = parseUri(selectVideo);
                    if (onTeacherInputListener != null) {
                        onTeacherInputListener.sendVideoMessage(path);
                    }
                }
                break;
        }
    }

    /**
     * Queries the content resolver and takes the first row's DATA column as the file path. If the
     * cursor is null, has no rows or lacks that column, it falls back to the Uri's own path. The
     * same images column name is also used for video Uris.
     */
    private String parseUri(Uri selectedImage) {
        String uriPath;
        Cursor cursor = mActivity.getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // providers without a file path column fall back to the uri path
            if (cursor.moveToFirst() && idx >= 0) {
                uriPath = cursor.getString(idx);
            } else {
                uriPath = new File(selectedImage.getPath()).getAbsolutePath();
            }
            cursor.close();
        } else {
            File image = new File(selectedImage.getPath());
            uriPath = image.getAbsolutePath();
        }
        return uriPath;
    }

    /**
     * Attached to the shared player on each play; it enables the seek bar at start, moves it on
     * each tick and disables it again on stop.
     */
    private VoicePlayer.VoicePlayCallback mVoicePlayCallback = new VoicePlayer.VoicePlayCallback() {
        @Override
        public void onVoiceStart(long max) {
            // The thumb drawable is set on start and again on every tick.
            mSeekBar.setThumb(ViewCompat.getDrawable(mActivity, R.drawable.live_room_seekbar_point_teacher));
            mSeekBar.setEnabled(true);
            mSeekBar.setMaxValue(max);
            mRecordedStatusPauseBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_record_voice_status_pause, 0);
        }

        @Override
        public void onVoicePlaying(long progress) {
            mSeekBar.setThumb(ViewCompat.getDrawable(mActivity, R.drawable.live_room_seekbar_point_teacher));
            mSeekBar.setProgressValue(progress);
            mProgressTimeTextView.setText(DateUtils.millis2MMss(progress));
        }

        @Override
        public void onVoiceStop(boolean playFinish) {
            // Disabling the seek bar returns onClick to its "not playing" branch, and the time
            // label goes back to zero.
            mSeekBar.setEnabled(false);
            mProgressTimeTextView.setText(DateUtils.millis2MMss(0));
            mRecordedStatusPauseBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_record_voice_status_play, 0);
        }
    };


    public void setOnTeacherInputListener(OnTeacherInputListener onTeacherInputListener) {
        this.onTeacherInputListener = onTeacherInputListener;
    }

    /**
     * Hides both panels but leaves the host's input wrapper as it is.
     */
    public void hideAll() {
        mActionsWrapperView.setVisibility(View.GONE);
        mVoiceInputWrapperView.setVisibility(View.GONE);
    }

    /**
     * Back is refused while recording; otherwise an open actions panel is closed, and failing
     * that, back behaves like the keyboard switch, including its discard confirmation.
     */
    public void onBackPressed() {
        if (pageData.isRecording) {
            Toast.show(mActivity, "正在录音，请先停止录音！");
        } else {
            if (mActionsWrapperView.getVisibility() == View.VISIBLE) {
                hideAll();
            } else {
                change2Keyboard();
            }
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity window, which affects the whole screen
     * and not just this panel.
     */
    private void keepScreenOn(boolean keepScreenOn) {
        if (keepScreenOn) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
