package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CourseWare;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Courseware (slide pages and their videos) of one course.
 */
public interface CourseWareDataSource {
    Flowable<List<CourseWare>> queryCourseWare(Long courseId);
}
