package com.norvatec.college.sal.thor.api.squirrelCourseChapter;

import com.norvatec.college.sal.thor.api.ConditionField;

/**
 * Condition keys for the chapters of a course package.
 */
public enum SquirrelCourseChapterConditionField implements ConditionField {

  squirrelCoursePackageId;

}
