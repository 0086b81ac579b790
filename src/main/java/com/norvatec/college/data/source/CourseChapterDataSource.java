package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CourseChapter;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Chapters of a course package, each with its courses.
 */
public interface CourseChapterDataSource {
    Flowable<List<CourseChapter>> queryByPId(Integer pId);
}
