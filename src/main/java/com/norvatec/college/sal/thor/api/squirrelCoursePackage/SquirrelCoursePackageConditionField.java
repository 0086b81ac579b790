package com.norvatec.college.sal.thor.api.squirrelCoursePackage;

import com.norvatec.college.sal.thor.api.ConditionField;

/**
 * Condition keys for course packages. Field keys are a separate enum.
 */
public enum SquirrelCoursePackageConditionField implements ConditionField {

  id,
  isOnline;

}
