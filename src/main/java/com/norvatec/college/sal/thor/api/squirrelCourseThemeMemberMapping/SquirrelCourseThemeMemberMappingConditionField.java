/*
 * Declares one condition key, squirrelMemberId, used to pick the theme memberships that belong to
 * a member.
 */
package com.norvatec.college.sal.thor.api.squirrelCourseThemeMemberMapping;

import com.norvatec.college.sal.thor.api.ConditionField;

/**
 * Condition keys for theme memberships.
 */
public enum SquirrelCourseThemeMemberMappingConditionField implements ConditionField {

  squirrelMemberId;

}
