package com.norvatec.college.sal.thor.api.squirrelCoursePackageMemberMapping;

import com.norvatec.college.sal.thor.api.BaseTypeField;

/**
 * Field keys for a package membership.
 */
public enum SquirrelCoursePackageMemberMappingTypeField implements BaseTypeField {

  id,
  squirrelCoursePackageId,
  squirrelMemberId;

}
