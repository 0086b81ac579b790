package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.Course;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;

/**
 * Course lists: the online index (optionally paged as offset, limit) and a lookup by ids.
 */
public interface CourseDataSource {
    Flowable<List<Course>> queryIndex(Integer... limit);

    Flowable<List<Course>> query(Collection<Long> ids);
}
