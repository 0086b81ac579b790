/*
 * Declares one condition key, squirrelMemberId, used to pick the package memberships that belong
 * to a member.
 */
package com.norvatec.college.sal.thor.api.squirrelCoursePackageMemberMapping;

import com.norvatec.college.sal.thor.api.ConditionField;

/**
 * Condition keys for package memberships.
 */
public enum SquirrelCoursePackageMemberMappingConditionField implements ConditionField {

  squirrelMemberId;

}
