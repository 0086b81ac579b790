/*
 * Lists the package memberships for a member id by forwarding to one data source; create()
 * supplies a CoursePackageMemberRemoteDataSource.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.PackageMember;
import com.norvatec.college.data.source.remote.CoursePackageMemberRemoteDataSource;

import io.reactivex.Flowable;

import java.util.List;

public class CoursePackageMemberRepository implements CoursePackageMemberDataSource {

    private final CoursePackageMemberDataSource mCoursePackageMemberRemoteDataSource;

    public CoursePackageMemberRepository(CoursePackageMemberDataSource coursePackageMemberRemoteDataSource) {
        mCoursePackageMemberRemoteDataSource = coursePackageMemberRemoteDataSource;
    }

    @Override
    public Flowable<List<PackageMember>> query(Integer memberId) {
        return mCoursePackageMemberRemoteDataSource.query(memberId);
    }

    public static CoursePackageMemberRepository create(){
        return new CoursePackageMemberRepository(new CoursePackageMemberRemoteDataSource());
    }
}
