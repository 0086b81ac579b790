/*
 * Declares a fixed set of field constants that implement BaseTypeField, with no fields or methods
 * beyond what every enum has.
 */
package com.norvatec.college.sal.thor.api.squirrelCourse;

import com.norvatec.college.sal.thor.api.BaseTypeField;

/**
 * Constants are told apart only by identity, spelling and position, so renaming a value such as
 * squirrelCoursewareAction changes the name() any consumer sees.
 */
public enum SquirrelCourseTypeField implements BaseTypeField {

  container,
  refModelPk,
  id,
  name,
  image,
  originPrice,
  price,
  startTime,
  endTime,
  instructorId,
  desc,
  tip,
  payedCnt,
  status,
  talkStatus,
  recordStatus,
  recordStartTime,
  recordDuration,
  squirrelCoursewareStatus,
  squirrelCourseType,
  squirrelCourseLiveId,
  squirrelCourseware,
  squirrelCourseChapters,
  squirrelCourseThemes,
  squirrelCoursewareAction,
  showStatus,
  isOnline,
  extraStatus,
  addTime,
  priority,
  instructor,
  squirrelCourseLive,
  squirrelCourseChapterIds,
  squirrelCourseThemeIds,
  recordUrl,
  squirrelCourseQuestions;


}
