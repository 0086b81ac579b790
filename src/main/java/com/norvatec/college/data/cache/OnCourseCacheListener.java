package com.norvatec.college.data.cache;

import com.norvatec.college.utils.rx.RxException;

/**
 * Progress of one course's cache download, reported by CourseCacheService for the course id it
 * was registered under. progress runs from 0 to 1.
 */
public interface OnCourseCacheListener {
    void onProgress(long courseId, float progress);

    void onCompleted(long courseId);

    void onPause(long courseId);

    void onError(long courseId, RxException e);
}
