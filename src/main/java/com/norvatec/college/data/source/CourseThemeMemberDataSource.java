/*
 * One query: a member id goes in, and a stream emits that member's list of theme memberships.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.ThemeMember;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Theme memberships of one member.
 */
public interface CourseThemeMemberDataSource {
    Flowable<List<ThemeMember>> query(Integer uId);
}
