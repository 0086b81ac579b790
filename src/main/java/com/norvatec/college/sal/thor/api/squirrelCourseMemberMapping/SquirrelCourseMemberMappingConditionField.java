package com.norvatec.college.sal.thor.api.squirrelCourseMemberMapping;

import com.norvatec.college.sal.thor.api.ConditionField;

/**
 * Condition keys for course memberships. squirrelCourse_startTime is a path: the startTime of the
 * related course.
 */
public enum SquirrelCourseMemberMappingConditionField implements ConditionField {

  squirrelCourseId,
  squirrelMemberId,
  role,
  squirrelCourse_startTime;

}
