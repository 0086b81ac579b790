/*
 * Declares field constants that implement BaseTypeField and have no behavior; name() returns each
 * spelling unchanged, for example mainTitle.
 */
package com.norvatec.college.sal.thor.api.squirrelSlideShow;

import com.norvatec.college.sal.thor.api.BaseTypeField;

public enum SquirrelSlideShowTypeField implements BaseTypeField {

  container,
  refModelPk,
  id,
  type,
  squirrelCourseId,
  squirrelCourseThemeId,
  squirrelCoursePackageId,
  img,
  url,
  iosAction,
  androidAction,
  priority,
  mainTitle,
  minorTitle,
  tag,
  addTime,
  squirrelCourse,
  squirrelCourseTheme,
  squirrelCoursePackage;

}
