package com.norvatec.college.sal.thor.api.squirrelCourseChapter;

import com.norvatec.college.sal.thor.api.BaseTypeField;

/**
 * Field keys for a package chapter. squirrelCourses is the relation to the chapter's courses.
 */
public enum SquirrelCourseChapterTypeField implements BaseTypeField {

  id,
  chapterNo,
  chapterName,
  squirrelCoursePackageId,
  squirrelCourses;

}
