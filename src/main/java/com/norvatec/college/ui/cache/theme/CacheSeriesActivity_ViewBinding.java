/*
 * Finds five views by id under the activity's decor view, or under a given root, and writes them
 * into CacheSeriesActivity's fields. It keeps the two button views so their click listeners can be
 * removed later. Both buttons forward the clicked view to target.onViewClicked through a
 * debouncing listener. unbind nulls the fields, detaches both listeners and may run only once.
 */
package com.norvatec.college.ui.cache.theme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvatec.college.R;
import com.norvatec.college.widget.SuTextView;
import com.norvatec.college.widget.Toolbar;

/**
 * Binds CacheSeriesActivity's views; select-all and delete send their clicks to
 * target.onViewClicked.
 */
public class CacheSeriesActivity_ViewBinding implements Unbinder {
  private CacheSeriesActivity target;

  /**
   * Held only so that unbind can clear the listeners set on these views.
   */
  private View selectAllBtnView;
  private View delSelectBtnView;

  @UiThread
  public CacheSeriesActivity_ViewBinding(CacheSeriesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CacheSeriesActivity_ViewBinding(final CacheSeriesActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The untyped view is needed for the listener, and castView gives the typed one for the field.
    view = Utils.findRequiredView(source, R.id.select_all_btn, "field 'mSelectAllBtn' and method 'onViewClicked'");
    target.mSelectAllBtn = Utils.castView(view, R.id.select_all_btn, "field 'mSelectAllBtn'", SuTextView.class);
    selectAllBtnView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.del_select_btn, "field 'mDelSelectBtn' and method 'onViewClicked'");
    target.mDelSelectBtn = Utils.castView(view, R.id.del_select_btn, "field 'mDelSelectBtn'", SuTextView.class);
    delSelectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mBottomBtnsLy = Utils.findRequiredViewAsType(source, R.id.bottom_btns_ly, "field 'mBottomBtnsLy'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CacheSeriesActivity target = this.target;
    // A second unbind throws here instead of reaching the already nulled button views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mSelectAllBtn = null;
    target.mDelSelectBtn = null;
    target.mBottomBtnsLy = null;

    // Each anonymous listener captures target, so removing it stops the button from keeping the
    // activity reachable.
    selectAllBtnView.setOnClickListener(null);
    selectAllBtnView = null;
    delSelectBtnView.setOnClickListener(null);
    delSelectBtnView = null;
  }
}
