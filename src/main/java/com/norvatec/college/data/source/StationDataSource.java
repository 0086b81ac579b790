/*
 * A single query with no parameters that emits the whole list of carousel entries.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CourseStation;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Home carousel entries.
 */
public interface StationDataSource {
    Flowable<List<CourseStation>> query();
}
