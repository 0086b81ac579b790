package com.norvatec.college.sal.thor.api.squirrelCourseLive;

import com.norvatec.college.sal.thor.api.ConditionField;

/**
 * Condition keys for the live and playback record of a course.
 */
public enum SquirrelCourseLiveConditionField implements ConditionField {

  squirrelCourseId;

}
