package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CoursePackage;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;

/**
 * Course packages: the online index (optionally paged as offset, limit), one by id, or several by
 * ids.
 */
public interface CoursePackageDataSource {
    Flowable<List<CoursePackage>> queryIndex(Integer... limit);

    Flowable<CoursePackage> get(Integer id);

    Flowable<List<CoursePackage>> query(Collection<Integer> ids);
}
