package com.norvatec.college.sal.thor.api.squirrelCourseQuestion;

import com.norvatec.college.sal.thor.api.ConditionField;

/**
 * Condition keys for the questions of a course.
 */
public enum SquirrelCourseQuestionConditionField implements ConditionField {

  squirrelCourseId;

}
