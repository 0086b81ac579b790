/*
 * Connects the views of a TeacherInputView layout to the target's fields with Butter Knife and
 * routes taps on nine buttons to the target's single onClick(View). The constructor looks up every
 * view by id in the source hierarchy and casts it to its field type. For each clickable view it
 * keeps its own reference and installs a debouncing listener. unbind() reverses this once: it
 * clears the target's fields and detaches those listeners. The constructor must run before the
 * target uses any bound field, and unbind() may be called only once.
 */
package com.norvatec.college.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.SeekBar;

public class TeacherInputView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses null here to detect a second call.
   */
  private TeacherInputView target;

  /**
   * References to the clickable views, kept only so unbind() can remove their listeners, including
   * the three action buttons that have no field on the target.
   */
  private View recordedStatusPauseBtnView;

  private View recordStartOrPauseBtnView;

  private View recordRetryBtnView;

  private View recordCancelBtnView;

  private View recordToKeyboardBtnView;

  private View recordSendBtnView;

  private View actionPickPhotoBtnView;

  private View actionPickVideoBtnView;

  private View actionTakePhotoBtnView;

  /**
   * Runs on the UI thread. Lookup order does not matter, but every id must exist in source or
   * construction fails part-way, with some fields already assigned.
   */
  @UiThread
  public TeacherInputView_ViewBinding(TeacherInputView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException if the id is absent or the view is of
    // another class; the quoted text names the field in that error message.
    target.mReplyUserAvatarImageView = Utils.findRequiredViewAsType(source, R.id.reply_user_avatar_image_view, "field 'mReplyUserAvatarImageView'", ImageView.class);
    target.mReplyUserNicknameTextView = Utils.findRequiredViewAsType(source, R.id.reply_user_nickname_text_view, "field 'mReplyUserNicknameTextView'", TextView.class);
    target.mReplyUserMsgTextView = Utils.findRequiredViewAsType(source, R.id.reply_user_msg_text_view, "field 'mReplyUserMsgTextView'", TextView.class);
    target.mReplyWrapperView = Utils.findRequiredViewAsType(source, R.id.reply_wrapper_view, "field 'mReplyWrapperView'", RelativeLayout.class);
    target.mProgressTimeTextView = Utils.findRequiredViewAsType(source, R.id.progress_time_text_view, "field 'mProgressTimeTextView'", TextView.class);
    // Reused scratch variable: each button is first found as a plain View so the same object can
    // be cast, stored for unbind() and given a listener.
    View view;
    // The description names both the field and the handler, so a missing view reports which
    // binding failed.
    view = Utils.findRequiredView(source, R.id.recorded_status_pause_btn, "field 'mRecordedStatusPauseBtn' and method 'onClick'");
    target.mRecordedStatusPauseBtn = Utils.castView(view, R.id.recorded_status_pause_btn, "field 'mRecordedStatusPauseBtn'", TextView.class);
    recordedStatusPauseBtnView = view;
    // Butter Knife's DebouncingOnClickListener drops further clicks until the main thread
    // re-enables it, so a fast double tap reaches onClick once. Every handler forwards to the same
    // target.onClick, which must tell the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAllTimeTextView = Utils.findRequiredViewAsType(source, R.id.all_time_text_view, "field 'mAllTimeTextView'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.mRecordedWrapper = Utils.findRequiredViewAsType(source, R.id.recorded_wrapper, "field 'mRecordedWrapper'", RelativeLayout.class);
    target.mRecordingAnimationImageView = Utils.findRequiredViewAsType(source, R.id.recording_animation_image_view, "field 'mRecordingAnimationImageView'", ImageView.class);
    target.mRecordingTimeTextView = Utils.findRequiredViewAsType(source, R.id.recording_time_text_view, "field 'mRecordingTimeTextView'", TextView.class);
    target.mRecordingWrapper = Utils.findRequiredViewAsType(source, R.id.recording_wrapper, "field 'mRecordingWrapper'", RelativeLayout.class);
    target.mRecordStatusTextView = Utils.findRequiredViewAsType(source, R.id.record_status_text_view, "field 'mRecordStatusTextView'", TextView.class);
    // The target field is named mRecordStartOrPausePauseBtn while the id is
    // record_start_or_pause_btn; the description text must match the field name.
    view = Utils.findRequiredView(source, R.id.record_start_or_pause_btn, "field 'mRecordStartOrPausePauseBtn' and method 'onClick'");
    target.mRecordStartOrPausePauseBtn = Utils.castView(view, R.id.record_start_or_pause_btn, "field 'mRecordStartOrPausePauseBtn'", LinearLayout.class);
    recordStartOrPauseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_retry_btn, "field 'mRecordRetryBtn' and method 'onClick'");
    target.mRecordRetryBtn = Utils.castView(view, R.id.record_retry_btn, "field 'mRecordRetryBtn'", LinearLayout.class);
    recordRetryBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_cancel_btn, "field 'mRecordCancelBtn' and method 'onClick'");
    target.mRecordCancelBtn = Utils.castView(view, R.id.record_cancel_btn, "field 'mRecordCancelBtn'", TextView.class);
    recordCancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_to_keyboard_btn, "field 'mRecordToKeyboardBtn' and method 'onClick'");
    target.mRecordToKeyboardBtn = Utils.castView(view, R.id.record_to_keyboard_btn, "field 'mRecordToKeyboardBtn'", TextView.class);
    recordToKeyboardBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_send_btn, "field 'mRecordSendBtn' and method 'onClick'");
    target.mRecordSendBtn = Utils.castView(view, R.id.record_send_btn, "field 'mRecordSendBtn'", TextView.class);
    recordSendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVoiceInputWrapperView = Utils.findRequiredViewAsType(source, R.id.voice_input_wrapper_view, "field 'mVoiceInputWrapperView'", LinearLayout.class);
    target.mRecordStartOrPauseIcon = Utils.findRequiredViewAsType(source, R.id.record_start_or_pause_icon, "field 'mRecordStartOrPauseIcon'", ImageView.class);
    target.mRecordTipWrapper = Utils.findRequiredViewAsType(source, R.id.record_tip_wrapper, "field 'mRecordTipWrapper'", TextView.class);
    target.mActionsWrapperView = Utils.findRequiredViewAsType(source, R.id.actions_wrapper_view, "field 'mActionsWrapperView'", LinearLayout.class);
    // The three action buttons are bound for clicks only and have no field on the target, so only
    // the local reference is kept.
    view = Utils.findRequiredView(source, R.id.action_pick_photo_btn, "method 'onClick'");
    actionPickPhotoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_pick_video_btn, "method 'onClick'");
    actionPickVideoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_take_photo_btn, "method 'onClick'");
    actionTakePhotoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherInputView target = this.target;
    // A second unbind() throws instead of silently passing; the binding cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above trips even if a later step throws.
    this.target = null;

    // Dropping the target's view references lets the view tree be collected while the target
    // object lives on.
    target.mReplyUserAvatarImageView = null;
    target.mReplyUserNicknameTextView = null;
    target.mReplyUserMsgTextView = null;
    target.mReplyWrapperView = null;
    target.mProgressTimeTextView = null;
    target.mRecordedStatusPauseBtn = null;
    target.mAllTimeTextView = null;
    target.mSeekBar = null;
    target.mRecordedWrapper = null;
    target.mRecordingAnimationImageView = null;
    target.mRecordingTimeTextView = null;
    target.mRecordingWrapper = null;
    target.mRecordStatusTextView = null;
    target.mRecordStartOrPausePauseBtn = null;
    target.mRecordRetryBtn = null;
    target.mRecordCancelBtn = null;
    target.mRecordToKeyboardBtn = null;
    target.mRecordSendBtn = null;
    target.mVoiceInputWrapperView = null;
    target.mRecordStartOrPauseIcon = null;
    target.mRecordTipWrapper = null;
    target.mActionsWrapperView = null;

    // Each anonymous listener captures target, so the views would keep the target reachable until
    // their listeners are set to null.
    recordedStatusPauseBtnView.setOnClickListener(null);
    recordedStatusPauseBtnView = null;
    recordStartOrPauseBtnView.setOnClickListener(null);
    recordStartOrPauseBtnView = null;
    recordRetryBtnView.setOnClickListener(null);
    recordRetryBtnView = null;
    recordCancelBtnView.setOnClickListener(null);
    recordCancelBtnView = null;
    recordToKeyboardBtnView.setOnClickListener(null);
    recordToKeyboardBtnView = null;
    recordSendBtnView.setOnClickListener(null);
    recordSendBtnView = null;
    actionPickPhotoBtnView.setOnClickListener(null);
    actionPickPhotoBtnView = null;
    actionPickVideoBtnView.setOnClickListener(null);
    actionPickVideoBtnView = null;
    actionTakePhotoBtnView.setOnClickListener(null);
    actionTakePhotoBtnView = null;
  }
}
