package com.norvatec.college.sal.thor.api.squirrelCourseMemberMapping;

import com.norvatec.college.sal.thor.api.BaseTypeField;

/**
 * Field keys for a course membership. squirrelCourse and squirrelMember are the relations to the
 * course and the member.
 */
public enum SquirrelCourseMemberMappingTypeField implements BaseTypeField {

  id,
  squirrelCourseId,
  squirrelMemberId,
  role,
  squirrelCourse,
  squirrelMember;

}
