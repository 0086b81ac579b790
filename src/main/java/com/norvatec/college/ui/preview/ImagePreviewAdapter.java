package com.norvatec.college.ui.preview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览 adapter: one ImagePreviewFragment per image URL.
 */
class ImagePreviewAdapter extends FragmentStatePagerAdapter {

    private final List<String> mImageUrls = new ArrayList<>();
    private ImagePreviewListener onImagePreviewListener;

    ImagePreviewAdapter(FragmentManager fm) {
        super(fm);
    }

    void setOnImagePreviewListener(ImagePreviewListener onImagePreviewListener) {
        this.onImagePreviewListener = onImagePreviewListener;
    }

    /**
     * Copies the URLs, so a later change to the caller's list does not change the pages behind
     * the pager's back.
     */
    void setData(List<String> imageUrls) {
        mImageUrls.clear();
        if (imageUrls != null) {
            mImageUrls.addAll(imageUrls);
        }
    }

    @Override
    public Fragment getItem(int position) {
        ImagePreviewFragment fragment = ImagePreviewFragment.newInstance(mImageUrls.get(position));
        fragment.setOnImagePreviewListener(onImagePreviewListener);
        return fragment;
    }

    /**
     * Every page is built again after notifyDataSetChanged, so a deleted image's page goes.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }
}
