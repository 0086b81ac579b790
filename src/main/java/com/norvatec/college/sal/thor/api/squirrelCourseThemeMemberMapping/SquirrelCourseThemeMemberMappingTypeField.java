package com.norvatec.college.sal.thor.api.squirrelCourseThemeMemberMapping;

import com.norvatec.college.sal.thor.api.BaseTypeField;

/**
 * Field keys for a theme membership.
 */
public enum SquirrelCourseThemeMemberMappingTypeField implements BaseTypeField {

  id,
  squirrelCourseThemeId,
  squirrelMemberId;

}
