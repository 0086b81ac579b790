/*
 * Fetches the courseware list for a course id by forwarding to the remote source given at
 * construction; create() builds it with a new CourseWareRemoteDataSource.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CourseWare;
import com.norvatec.college.data.source.remote.CourseWareRemoteDataSource;

import io.reactivex.Flowable;

import java.util.List;

public class CourseWareRepository implements CourseWareDataSource {

    private final CourseWareDataSource mCourseWareRemoteDataSource;

    public CourseWareRepository(@Remote CourseWareDataSource courseWareRemoteDataSource) {
        mCourseWareRemoteDataSource = courseWareRemoteDataSource;
    }

    /**
     * Nothing is cached or transformed here, so errors and empty lists arrive exactly as the
     * remote source emits them.
     */
    @Override
    public Flowable<List<CourseWare>> queryCourseWare(Long courseId) {
        return mCourseWareRemoteDataSource.queryCourseWare(courseId);
    }

    public static CourseWareRepository create() {
        return new CourseWareRepository(new CourseWareRemoteDataSource());
    }
}
