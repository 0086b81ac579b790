/*
 * Fetches the live-session data for a course by forwarding to one remote source and returning its
 * Flowable untouched; create() builds the repository around a new CourseLiveRemoteDataSource.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CourseLive;
import com.norvatec.college.data.source.remote.CourseLiveRemoteDataSource;

import io.reactivex.Flowable;

public class CourseLiveRepository implements CourseLiveDataSource {
    private final CourseLiveDataSource mCourseLiveRemoteDataSource;

    public CourseLiveRepository(@Remote CourseLiveDataSource courseLiveRemoteDataSource) {
        mCourseLiveRemoteDataSource = courseLiveRemoteDataSource;
    }

    public static CourseLiveRepository create(){
        return new CourseLiveRepository(new CourseLiveRemoteDataSource());
    }

    /**
     * Nothing is cached here, so each call is answered by the remote source with the given
     * courseId.
     */
    @Override
    public Flowable<CourseLive> getCourseLive(Long courseId) {
        return mCourseLiveRemoteDataSource.getCourseLive(courseId);
    }
}
