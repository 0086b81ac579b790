/*
 * One query: a member id goes in, and a stream emits that member's list of package memberships.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.PackageMember;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Package memberships of one member.
 */
public interface CoursePackageMemberDataSource {
    Flowable<List<PackageMember>> query(Integer memberId);
}
