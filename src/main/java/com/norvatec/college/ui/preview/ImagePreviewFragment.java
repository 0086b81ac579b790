/*
 * One pager page that loads a single image from the URL in its arguments and shows a progress bar
 * until loading ends. Taps on the image are reported to a listener set through
 * setOnImagePreviewListener.
 */
package com.norvatec.college.ui.preview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvatec.college.R;
import com.norvatec.college.ui.base.BaseFragment;
import com.norvatec.college.utils.image.ImageHelper;

/**
 * 图片预览 fragment
 */
public class ImagePreviewFragment extends BaseFragment {

  private static final String KEY_URL = "URL";
  @BindView(R.id.image_view)
  ImageView mImageView;
  @BindView(R.id.progress_bar)
  ProgressBar mProgressBar;
  private Unbinder unbinder;
  private ImagePreviewListener onImagePreviewListener;
  private String mUrl;

  /**
   * The URL goes in the arguments so a recreated fragment still finds it.
   */
  public static ImagePreviewFragment newInstance(String imageUrl) {
    ImagePreviewFragment fragment = new ImagePreviewFragment();
    Bundle bundle = new Bundle();
    bundle.putString(KEY_URL, imageUrl);
    fragment.setArguments(bundle);

    return fragment;
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_image_preview, container, false);
    unbinder = ButterKnife.bind(this, root);
    mUrl = getArguments().getString(KEY_URL);

    // The listener is read when the image is tapped, so one set after the view is created still
    // applies; with none set, taps do nothing.
    mImageView.setOnClickListener(view -> {
      if (onImagePreviewListener != null) {
        onImagePreviewListener.onClick();
      }
    });
    mProgressBar.setVisibility(View.VISIBLE);
    // The bar hides on either outcome, since the listener ignores the success flag.
    ImageHelper.load(mUrl)
      .noPlaceholder()
      .fitCenter()
      .listener(success -> mProgressBar.setVisibility(View.GONE))
      .into(mImageView);

    return root;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * Held only in this field, not in the arguments.
   */
  public void setOnImagePreviewListener(ImagePreviewListener onImagePreviewListener) {
    this.onImagePreviewListener = onImagePreviewListener;
  }
}
