/*
 * Fetches the question list for a course id by forwarding to the remote source given at
 * construction; create() builds it with a new CourseQuestionRemoteDataSource.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.data.source.remote.CourseQuestionRemoteDataSource;

import io.reactivex.Flowable;

import java.util.List;

public class CourseQuestionRepository implements CourseQuestionDataSource {

    private final CourseQuestionDataSource mCourseQuestionRemoteDataSource;

    public CourseQuestionRepository(@Remote CourseQuestionDataSource courseQuestionRemoteDataSource) {
        mCourseQuestionRemoteDataSource = courseQuestionRemoteDataSource;
    }

    /**
     * The returned Flowable is the remote source's own, with no caching or transformation.
     */
    @Override
    public Flowable<List<CourseQuestion>> query(Integer queryCourseId) {
        return mCourseQuestionRemoteDataSource.query(queryCourseId);
    }

    public static CourseQuestionRepository create() {
        return new CourseQuestionRepository(new CourseQuestionRemoteDataSource());
    }
}
