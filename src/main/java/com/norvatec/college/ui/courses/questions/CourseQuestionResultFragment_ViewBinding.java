/*
 * Binds CourseQuestionResultFragment to a view tree given by the caller: two score text fields,
 * plus retry and finish buttons that both call onViewClicked with the tapped view, so that method
 * has to branch on the view. unbind() clears the fields and listeners and throws on a second call.
 */
package com.norvatec.college.ui.courses.questions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.SuTextView;

/**
 * Binds CourseQuestionResultFragment's score views; retry and finish go to onViewClicked.
 */
public class CourseQuestionResultFragment_ViewBinding implements Unbinder {
  private CourseQuestionResultFragment target;

  private View retryBtnView;
  private View finishBtnView;

  @UiThread
  public CourseQuestionResultFragment_ViewBinding(final CourseQuestionResultFragment target, View source) {
    this.target = target;

    View view;
    target.mScoreTextView = Utils.findRequiredViewAsType(source, R.id.score_text_view, "field 'mScoreTextView'", SuTextView.class);
    target.mScoreDescTextView = Utils.findRequiredViewAsType(source, R.id.score_desc_text_view, "field 'mScoreDescTextView'", TextView.class);
    // Neither button gets a field; keeping the views lets unbind() remove their listeners.
    view = Utils.findRequiredView(source, R.id.retry_btn, "method 'onViewClicked'");
    retryBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_btn, "method 'onViewClicked'");
    finishBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseQuestionResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScoreTextView = null;
    target.mScoreDescTextView = null;

    // Removing the listeners also drops their reference to the fragment.
    retryBtnView.setOnClickListener(null);
    retryBtnView = null;
    finishBtnView.setOnClickListener(null);
    finishBtnView = null;
  }
}
