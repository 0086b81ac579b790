/*
 * Local implementation of the course-chapter data-source contract, with a single query keyed by
 * the id passed to queryByPId and no database access of its own.
 */
package com.norvatec.college.data.source.local;

import com.norvatec.college.data.bean.CourseChapter;
import com.norvatec.college.data.source.CourseChapterDataSource;

import io.reactivex.Flowable;

import java.util.List;

public class CourseChapterLocalDataSource implements CourseChapterDataSource {

    @Override
    public Flowable<List<CourseChapter>> queryByPId(Integer pid) {
        return null;
    }

}
