/*
 * Connects the fragment's annotated view fields to views in its inflated layout and routes commit
 * button clicks to onViewClicked. The constructor looks up each id and fails at once if a view is
 * missing or has the wrong type. unbind nulls every field and detaches the click listener, and it
 * may run only once per binding.
 */
package com.norvatec.college.ui.courses.questions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.SuTextView;

public class CourseQuestionFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private CourseQuestionFragment target;

  /**
   * Keeps the commit button so unbind can remove the listener attached here.
   */
  private View view2131230797;

  @UiThread
  public CourseQuestionFragment_ViewBinding(final CourseQuestionFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent; the message names the field and the method that depend on it.
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'mCommitBtn' and method 'onViewClicked'");
    target.mCommitBtn = Utils.castView(view, R.id.commit_btn, "field 'mCommitBtn'", SuTextView.class);
    view2131230797 = view;
    // A debouncing listener drops rapid repeat clicks, so one double tap is not taken as both a
    // commit press and a next press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mQuestionDescTextView = Utils.findRequiredViewAsType(source, R.id.question_desc_text_view, "field 'mQuestionDescTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.question_answer_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mQuestionAnswerEditText = Utils.findRequiredViewAsType(source, R.id.question_answer_edit_text, "field 'mQuestionAnswerEditText'", EditText.class);
    target.mQuestionImageView = Utils.findRequiredViewAsType(source, R.id.question_image_view, "field 'mQuestionImageView'", ImageView.class);
    target.mQuestionResultTextView = Utils.findRequiredViewAsType(source, R.id.question_result_text_view, "field 'mQuestionResultTextView'", TextView.class);
    target.mQuestionParseTextView = Utils.findRequiredViewAsType(source, R.id.question_parse_text_view, "field 'mQuestionParseTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseQuestionFragment target = this.target;
    // Calling unbind twice is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommitBtn = null;
    target.mQuestionDescTextView = null;
    target.mRecyclerView = null;
    target.mQuestionAnswerEditText = null;
    target.mQuestionImageView = null;
    target.mQuestionResultTextView = null;
    target.mQuestionParseTextView = null;

    // Detaching the listener stops the button from holding a reference to the fragment after
    // unbinding.
    view2131230797.setOnClickListener(null);
    view2131230797 = null;
  }
}
