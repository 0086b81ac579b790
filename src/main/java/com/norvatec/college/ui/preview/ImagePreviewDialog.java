/*
 * Full-screen dialog that pages through a list of image URLs and lets the user delete entries or
 * save the shown image to the gallery. Builder collects the options and is stored whole in the
 * fragment arguments, and onCreateView reads it back to fill the pager. Saving downloads the file
 * through DownloadUtils with this dialog as the callback. The callbacks move to the main thread,
 * then either decode the file and insert it into MediaStore or delete the failed download.
 */
package com.norvatec.college.ui.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvatec.college.App;
import com.norvatec.college.R;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.DeviceUtils;
import com.norvatec.college.utils.DownloadUtils;
import com.norvatec.college.utils.ImageUtils;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.widget.TipDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 图片预览
 */
public class ImagePreviewDialog extends DialogFragment implements DownloadUtils.ReqCallBack {

  @BindView(R.id.photo_preview_viewpager)
  ImagePreviewViewPager mViewpager;
  @BindView(R.id.save_btn)
  TextView mSaveBtn;
  @BindView(R.id.del_btn)
  TextView mDelBtn;
  Unbinder unbinder;
  private static final String KEY_BUILDER = "BUILDER";
  private Context mContext;
  private ImagePreviewAdapter mAdapter;

  private List<String> mImageUrls;
  /**
   * Main-thread handler that download callbacks post to when they arrive on another thread.
   */
  private Handler mMainHandler;
  private int curPosition = 0;
  private boolean canDelete = false;

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Serializable so it can ride in the arguments bundle as the dialog's whole configuration. A
   * curPosition of -1 means no position was set.
   */
  public static final class Builder implements Serializable {
    private ArrayList<String> mImageUrls;
    private int curPosition = -1;
    private String curPositionUrl;
    private boolean canDelete;

    private Builder() {}

    public Builder images(Collection<String> imageUrls) {
      // An ArrayList is kept by reference. Any other collection is copied into a new ArrayList,
      // which is Serializable.
      if (imageUrls instanceof ArrayList) {
        mImageUrls = (ArrayList) imageUrls;
      } else {
        mImageUrls = new ArrayList<>(imageUrls);
      }
      return this;
    }

    public Builder curPosition(int curPosition) {
      this.curPosition = curPosition;
      return this;
    }

    public Builder canDelete(boolean canDelete) {
      this.canDelete = canDelete;
      return this;
    }

    public Builder curPositionUrl(String curPositionUrl) {
      this.curPositionUrl = curPositionUrl;
      return this;
    }

    public ImagePreviewDialog build() {
      ImagePreviewDialog fragment = new ImagePreviewDialog();
      Bundle bundle = new Bundle();
      // Without an explicit position, the index of curPositionUrl is used. For images a, b, c with
      // url b this gives 1; a url not in the list gives -1.
      if (curPosition < 0 && mImageUrls != null) {
        curPosition = mImageUrls.indexOf(curPositionUrl);
      }
      bundle.putSerializable(KEY_BUILDER, this);
      fragment.setArguments(bundle);
      return fragment;
    }

    public void show(FragmentActivity activity) {
      build().show(activity.getSupportFragmentManager(), "ImagePreviewDialog");
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before the dialog is created for the style to apply.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.preview_dialog);
  }

  @SuppressWarnings("ConstantConditions")
  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_photo_preview, container);
    // If the arguments hold no Builder, the view is returned empty and nothing is bound.
    Builder b = (Builder) getArguments().getSerializable(KEY_BUILDER);
    if (b != null) {
      mContext = getContext();
      mImageUrls = b.mImageUrls;
      curPosition = b.curPosition;
      canDelete = b.canDelete;
      unbinder = ButterKnife.bind(this, view);
      mMainHandler = new Handler(Looper.getMainLooper());
      mDelBtn.setVisibility(canDelete ? View.VISIBLE : View.GONE);
      mAdapter = new ImagePreviewAdapter(getChildFragmentManager());
      // A tap on any page closes the preview.
      mAdapter.setOnImagePreviewListener(this::dismiss);
      mAdapter.setData(mImageUrls);
      mViewpager.setAdapter(mAdapter);
      // Keeps up to five pages on each side of the current one alive.
      mViewpager.setOffscreenPageLimit(5);
      //设置显示第几页
      mViewpager.setCurrentItem(curPosition);
    }

    return view;
  }

  /**
   * 获取本地文件地址
   */
  public String getLocalFilePath(String url) {
    // The file name is the text after the last slash, so x/y/pic.jpg becomes folder/pic.jpg; a URL
    // without a slash is used whole. If the image folder is null, a toast is shown and null is
    // returned, which callers must check.
    if (url.contains("/")) {//图片名从URL中获取
      String saveDir = App.getImageFolder();
      if (saveDir != null) {
        return saveDir + "/" + url.substring(url.lastIndexOf("/") + 1);
      } else {
        Toast.show(mContext, "sd卡不存在，无法下载图片");
        return null;
      }
    } else {
      String saveDir = App.getImageFolder();
      if (saveDir != null) {
        return saveDir + "/" + url;
      } else {
        Toast.show(mContext, "sd卡不存在，无法下载图片");
        return null;
      }
    }
  }

  @OnClick({R.id.del_btn, R.id.save_btn})
  public void onViewClicked(View view) {
    // Save and delete act on the page on screen, which swiping changes.
    curPosition = mViewpager.getCurrentItem();
    switch (view.getId()) {
      case R.id.del_btn:
        // The confirmation's positive action reads curPosition when it is pressed and removes by
        // value, so with duplicate URLs the first equal entry is the one removed.
        if (mImageUrls.size() >= 1) {
          TipDialog.Builder.newInstance(mContext).setMessage("删除此图片？")
            .setPositiveButton("删除", v -> {
              String deletedUrl = mImageUrls.get(curPosition);
              mImageUrls.remove(deletedUrl);
              // The adapter holds its own copy, so the pages follow only when it is given the list.
              mAdapter.setData(mImageUrls);
              mAdapter.notifyDataSetChanged();
              //全部删除
              if (mImageUrls.size() == 0) {
                dismiss();
              }
            })
            .setNegativeButton("取消").show();
        }
        break;
      case R.id.save_btn:
        if (mImageUrls.size() > 0) {
          // Disabled while a download runs so repeated taps cannot start another. Every later path
          // turns it back on: a null path here, or either callback.
          view.setEnabled(false);
          String imageUrl = mImageUrls.get(curPosition);
          String file = getLocalFilePath(mImageUrls.get(curPosition));
          if (file == null) {
            view.setEnabled(true);
            break;
          }
          // Writes to the local path and reports back through failedCallBack, successCallBack and
          // progress on this dialog.
          DownloadUtils.downLoadFile(imageUrl, new File(file), this);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void failedCallBack(String path, Throwable e) {
    // Toasts and views need the main thread, so callbacks that arrive on another thread are posted
    // to mMainHandler.
    if (Looper.myLooper() != Looper.getMainLooper()) {//回调不在主线程时切回主线程
      mMainHandler.post(() -> failedTip(path, e));
    } else {
      failedTip(path, e);
    }
  }

  private void failedTip(String saveFileName, Throwable e) {
    Toast.show(mContext, "下载失败", Toast.LENGTH_SHORT);
    // The views are unbound when the preview was closed while the download ran.
    if (mSaveBtn != null) {
      mSaveBtn.setEnabled(true);
    }
    AppCompat.hideRefreshing(ImagePreviewDialog.this);

    //下载失败时删除本地留下的文件
    File saveFile = new File(saveFileName);
    // Removes any partial file so a failed save leaves nothing behind.
    if (saveFile.exists() && saveFile.isFile()) {
      saveFile.delete();
    }
  }

  @Override
  public void successCallBack(String path) {
    if (Looper.myLooper() != Looper.getMainLooper()) {//回调不在主线程时切回主线程
      mMainHandler.post(() -> successTip(path));
    } else {
      successTip(path);
    }
  }

  private void successTip(String saveFileName) {
    if (mSaveBtn != null) {
      mSaveBtn.setEnabled(true);
    }
    AppCompat.hideRefreshing(ImagePreviewDialog.this);
    // The file is decoded scaled to the screen size, then inserted into the gallery under a
    // timestamped .jpg name. A null decode is reported as a failure.
    int width = DeviceUtils.deviceWidth(mContext);
    int height = DeviceUtils.deviceHeight(mContext);
    Bitmap bitmap = ImageUtils.decodeScaleImage(saveFileName, width, height);
    if (bitmap == null) {
      Toast.show(mContext, "下载失败");
    } else {
      String saveImageName = System.currentTimeMillis() + ".jpg";
      MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, saveImageName, "Image");

      Toast.show(mContext, "已保存到相册");
      bitmap.recycle();
    }
  }

  @Override
  public void progress(long progress, long total) {
    // The percent is progress * 100f / total, so 512 of 2048 gives 25.0%. A total of 0 yields
    // Infinity or NaN rather than an exception.
    AppCompat.showRefreshing(ImagePreviewDialog.this, progress * 100f / total + "%");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding clears the bound views, which is why the download callbacks null-check mSaveBtn.
    unbinder.unbind();
  }
}
