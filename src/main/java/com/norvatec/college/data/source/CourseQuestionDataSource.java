/*
 * One query: a course id goes in, and a stream emits the list of that course's quiz questions.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CourseQuestion;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Quiz questions of one course.
 */
public interface CourseQuestionDataSource {
    Flowable<List<CourseQuestion>> query(Integer courseId);
}
