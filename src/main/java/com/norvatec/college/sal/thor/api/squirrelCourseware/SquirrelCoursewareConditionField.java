package com.norvatec.college.sal.thor.api.squirrelCourseware;

import com.norvatec.college.sal.thor.api.ConditionField;

/**
 * Condition keys for the courseware of a course.
 */
public enum SquirrelCoursewareConditionField implements ConditionField {

  squirrelCourseId;

}
