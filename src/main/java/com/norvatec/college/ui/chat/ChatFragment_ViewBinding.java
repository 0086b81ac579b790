/*
 * Connects a chat fragment to its layout with Butter Knife. The constructor looks up each view by
 * id in source and stores it in the fragment's fields. Five of those views also get a click
 * listener that forwards to the fragment's single onClick. unbind reverses this by clearing the
 * fields and removing the listeners. It must be called once, after the constructor; a second call
 * throws.
 */
package com.norvatec.college.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.SuTextView;

public class ChatFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled in. unbind sets it to null, and that null is how a repeated unbind
   * is detected.
   */
  private ChatFragment target;

  /**
   * These five fields hold the clickable views only so that unbind can still detach their
   * listeners after the fragment's own fields have been cleared.
   */
  private View inputToVoiceBtnView;
  private View sendMsgBtnView;
  private View actionSelectBtnView;
  private View toPlayingVoiceBtnView;
  private View questionLayoutView;

  @UiThread
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is not in source, and the quoted text names the field in
    // that error. The as-type form also fails when the view is of another class.
    target.mInputCloseWrapperView = Utils.findRequiredViewAsType(source, R.id.input_close_wrapper_view, "field 'mInputCloseWrapperView'", RelativeLayout.class);
    // Clickable views are found and cast in two steps. This keeps the uncast View, which is then
    // stored for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.input_to_voice_btn, "field 'mInputToVoiceBtn' and method 'onClick'");
    target.mInputToVoiceBtn = Utils.castView(view, R.id.input_to_voice_btn, "field 'mInputToVoiceBtn'", TextView.class);
    inputToVoiceBtnView = view;
    // All five clickable views call the same target.onClick, so that method must tell them apart
    // by the view it receives. The debouncing base drops a click that arrives right after an
    // accepted one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_msg_btn, "field 'mSendMsgBtn' and method 'onClick'");
    target.mSendMsgBtn = Utils.castView(view, R.id.send_msg_btn, "field 'mSendMsgBtn'", SuTextView.class);
    sendMsgBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_select_btn, "field 'mActionSelectBtn' and method 'onClick'");
    target.mActionSelectBtn = Utils.castView(view, R.id.action_select_btn, "field 'mActionSelectBtn'", TextView.class);
    actionSelectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMessageEditText = Utils.findRequiredViewAsType(source, R.id.message_edit_text, "field 'mMessageEditText'", EditText.class);
    target.mInputWrapperView = Utils.findRequiredViewAsType(source, R.id.input_wrapper_view, "field 'mInputWrapperView'", RelativeLayout.class);
    target.mTeacherViewStub = Utils.findRequiredViewAsType(source, R.id.teacher_view_stub, "field 'mTeacherViewStub'", ViewStub.class);
    target.mChatRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_recycler_view, "field 'mChatRecyclerView'", RecyclerView.class);
    target.mInputCloseTextView = Utils.findRequiredViewAsType(source, R.id.input_close_text_view, "field 'mInputCloseTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.to_playing_voice_btn, "field 'mToPlayingVoiceBtn' and method 'onClick'");
    target.mToPlayingVoiceBtn = Utils.castView(view, R.id.to_playing_voice_btn, "field 'mToPlayingVoiceBtn'", TextView.class);
    toPlayingVoiceBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.question_layout, "field 'mQuestionLayout' and method 'onClick'");
    target.mQuestionLayout = Utils.castView(view, R.id.question_layout, "field 'mQuestionLayout'", RelativeLayout.class);
    questionLayoutView = view;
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
    // Target is copied to a local before the field is nulled, so the lines below can still reach
    // the fragment while a later call sees null and throws.
    ChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputCloseWrapperView = null;
    target.mInputToVoiceBtn = null;
    target.mSendMsgBtn = null;
    target.mActionSelectBtn = null;
    target.mMessageEditText = null;
    target.mInputWrapperView = null;
    target.mTeacherViewStub = null;
    target.mChatRecyclerView = null;
    target.mInputCloseTextView = null;
    target.mToPlayingVoiceBtn = null;
    target.mQuestionLayout = null;

    // The listeners capture target, so they are removed as well. If they were left in place, the
    // views would keep the fragment reachable after unbinding.
    inputToVoiceBtnView.setOnClickListener(null);
    inputToVoiceBtnView = null;
    sendMsgBtnView.setOnClickListener(null);
    sendMsgBtnView = null;
    actionSelectBtnView.setOnClickListener(null);
    actionSelectBtnView = null;
    toPlayingVoiceBtnView.setOnClickListener(null);
    toPlayingVoiceBtnView = null;
    questionLayoutView.setOnClickListener(null);
    questionLayoutView = null;
  }
}
