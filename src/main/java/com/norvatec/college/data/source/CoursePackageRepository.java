/*
 * Course-package queries for the index list, a single package and a set of ids, each forwarded
 * unchanged to the remote source given at construction; create() wires in a new
 * CoursePackageRemoteDataSource.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CoursePackage;
import com.norvatec.college.data.source.remote.CoursePackageRemoteDataSource;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;

public class CoursePackageRepository implements CoursePackageDataSource {

    private final CoursePackageDataSource mCoursePackageRemoteDataSource;

    public CoursePackageRepository(@Remote CoursePackageDataSource coursePackageRemoteDataSource) {
        mCoursePackageRemoteDataSource = coursePackageRemoteDataSource;
    }

    @Override
    public Flowable<List<CoursePackage>> queryIndex(Integer... limit) {
        return mCoursePackageRemoteDataSource.queryIndex(limit);
    }

    @Override
    public Flowable<CoursePackage> get(Integer id) {
        return mCoursePackageRemoteDataSource.get(id);
    }

    @Override
    public Flowable<List<CoursePackage>> query(Collection<Integer> ids) {
        return mCoursePackageRemoteDataSource.query(ids);
    }

    public static CoursePackageRepository create(){
        return new CoursePackageRepository(new CoursePackageRemoteDataSource());
    }
}
