package com.norvatec.college.sal.thor.api.squirrelCourse;

import com.norvatec.college.sal.thor.api.ConditionField;

/**
 * Condition keys for courses. Field keys are a separate enum.
 */
public enum SquirrelCourseConditionField implements ConditionField {

  id,
  isOnline;

}
