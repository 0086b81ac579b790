package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CourseMember;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;

/**
 * Course enrolments: one member's row for a course, members of a course, one member's rows among
 * some courses, and a count of one member's rows by role.
 */
public interface CourseMemberDataSource {
    Flowable<CourseMember> isCourseMember(Long courseId, Long memberId);

    Flowable<List<CourseMember>> query(Collection<Long> uids, Long courseId);

    Flowable<List<CourseMember>> query(Long uid, Collection<Long> courseIds);

    Flowable<Long> count(Long memberId, Integer... role);
}
