/*
 * Lists theme memberships for a user id by forwarding to one data source; create() supplies a new
 * CourseThemeMemberRemoteDataSource.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.ThemeMember;
import com.norvatec.college.data.source.remote.CourseThemeMemberRemoteDataSource;

import io.reactivex.Flowable;

import java.util.List;

public class CourseThemeMemberRepository implements CourseThemeMemberDataSource {

    private final CourseThemeMemberDataSource mCourseThemeMemberRemoteDataSource;

    public CourseThemeMemberRepository(CourseThemeMemberDataSource courseThemeMemberRemoteDataSource) {
        mCourseThemeMemberRemoteDataSource = courseThemeMemberRemoteDataSource;
    }

    /**
     * Returns the source's Flowable unchanged, with no caching or null check on uId.
     */
    @Override
    public Flowable<List<ThemeMember>> query(Integer uId) {
        return mCourseThemeMemberRemoteDataSource.query(uId);
    }


    public static CourseThemeMemberRepository create() {
        return new CourseThemeMemberRepository(new CourseThemeMemberRemoteDataSource());
    }
}
