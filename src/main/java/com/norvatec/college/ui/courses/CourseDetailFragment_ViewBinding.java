/*
 * Resolves the eleven views of the course detail fragment by id inside a given root view and
 * assigns them to its fields; unbind clears them all. The lookups are typed, so each id must
 * resolve to the stated widget class. The binder can be unbound only once.
 */
package com.norvatec.college.ui.courses;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.MoreTextView;

public class CourseDetailFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which nulls it so that a second call can be detected.
   */
  private CourseDetailFragment target;

  /**
   * source is the root returned by onCreateView, which may be the content layout alone, so every
   * id below must exist inside it.
   */
  @UiThread
  public CourseDetailFragment_ViewBinding(CourseDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws if its view is missing or has a different type.
    target.mTeacherImageView = Utils.findRequiredViewAsType(source, R.id.teacher_image_view, "field 'mTeacherImageView'", ImageView.class);
    target.mTeacherNameTextView = Utils.findRequiredViewAsType(source, R.id.teacher_name_text_view, "field 'mTeacherNameTextView'", TextView.class);
    target.mTeacherTagTextView = Utils.findRequiredViewAsType(source, R.id.teacher_tag_text_view, "field 'mTeacherTagTextView'", TextView.class);
    // The bio view must be a MoreTextView, because the fragment calls its expand and more-text
    // methods.
    target.mTeacherDescTextView = Utils.findRequiredViewAsType(source, R.id.teacher_desc_text_view, "field 'mTeacherDescTextView'", MoreTextView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitleTextView'", TextView.class);
    target.mCourseTimeTextView = Utils.findRequiredViewAsType(source, R.id.course_time_text_view, "field 'mCourseTimeTextView'", TextView.class);
    target.mPriceTextView = Utils.findRequiredViewAsType(source, R.id.price_text_view, "field 'mPriceTextView'", TextView.class);
    target.mOldPriceTextView = Utils.findRequiredViewAsType(source, R.id.old_price_text_view, "field 'mOldPriceTextView'", TextView.class);
    target.mPayCountTextView = Utils.findRequiredViewAsType(source, R.id.pay_count_text_view, "field 'mPayCountTextView'", TextView.class);
    // The course-only info block is looked up even when a series is shown; in that case it is only
    // hidden.
    target.mCourseInfoLayout = Utils.findRequiredViewAsType(source, R.id.course_info_layout, "field 'mCourseInfoLayout'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.info_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDetailFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so code that touches them must not run after
    // onDestroyView.
    target.mTeacherImageView = null;
    target.mTeacherNameTextView = null;
    target.mTeacherTagTextView = null;
    target.mTeacherDescTextView = null;
    target.mTitleTextView = null;
    target.mCourseTimeTextView = null;
    target.mPriceTextView = null;
    target.mOldPriceTextView = null;
    target.mPayCountTextView = null;
    target.mCourseInfoLayout = null;
    target.mRecyclerView = null;
  }
}
