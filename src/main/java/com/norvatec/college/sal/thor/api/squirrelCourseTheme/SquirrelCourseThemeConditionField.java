package com.norvatec.college.sal.thor.api.squirrelCourseTheme;

import com.norvatec.college.sal.thor.api.ConditionField;

/**
 * Condition keys for course themes. Field keys are a separate enum.
 */
public enum SquirrelCourseThemeConditionField implements ConditionField {

  id,
  isOnline;

}
