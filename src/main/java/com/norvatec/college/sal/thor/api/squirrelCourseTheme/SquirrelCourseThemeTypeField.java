/*
 * Lists field constants that implement BaseTypeField; the enum defines no fields or methods of its
 * own.
 */
package com.norvatec.college.sal.thor.api.squirrelCourseTheme;

import com.norvatec.college.sal.thor.api.BaseTypeField;

/**
 * Each constant's name() is its spelling, for example squirrelCourseIds keeps its mixed case.
 */
public enum SquirrelCourseThemeTypeField implements BaseTypeField {

  container,
  refModelPk,
  id,
  name,
  image,
  video,
  coverImage,
  price,
  originPrice,
  featureDesc,
  effectDesc,
  instructorIds,
  instructors,
  hasDiscount,
  sharedDiscount,
  addTime,
  payedCnt,
  startTime,
  lastStartTime,
  isOnline,
  squirrelCourses,
  area,
  tag,
  targetDesc,
  squirrelCourseIds;

}
