/*
 * Serves chapter lists for a parent id through the remote source given at construction; create()
 * also wires in a CourseChapterLocalDataSource, which the query path does not consult.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CourseChapter;
import com.norvatec.college.data.source.local.CourseChapterLocalDataSource;
import com.norvatec.college.data.source.remote.CourseChapterRemoteDataSource;

import io.reactivex.Flowable;

import java.util.List;

public class CourseChapterRepository implements CourseChapterDataSource {

    private final CourseChapterDataSource mCourseChapterRemoteDataSource;
    private final CourseChapterDataSource mCourseChapterLocalDataSource;

    public CourseChapterRepository(@Remote CourseChapterDataSource courseChapterRemoteDataSource,
                                   @Local CourseChapterDataSource courseChapterLocalDataSource) {
        mCourseChapterRemoteDataSource = courseChapterRemoteDataSource;
        mCourseChapterLocalDataSource = courseChapterLocalDataSource;
    }

    /**
     * Returns the remote Flowable unchanged, so its errors reach the subscriber as they are, and a
     * null pId is passed on without a check.
     */
    @Override
    public Flowable<List<CourseChapter>> queryByPId(Integer pId) {
        return mCourseChapterRemoteDataSource.queryByPId(pId);
    }

    /**
     * Creates new remote and local sources on every call.
     */
    public static CourseChapterRepository create() {
        return new CourseChapterRepository(new CourseChapterRemoteDataSource(),
                new CourseChapterLocalDataSource());
    }
}
