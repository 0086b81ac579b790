package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CourseLive;

import io.reactivex.Flowable;

/**
 * Live and playback record of one course.
 */
public interface CourseLiveDataSource {
    Flowable<CourseLive> getCourseLive(Long courseId);
}
