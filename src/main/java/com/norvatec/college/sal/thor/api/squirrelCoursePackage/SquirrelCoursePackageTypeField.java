/*
 * Lists field constants that implement BaseTypeField; each one is a plain singleton with no state
 * or behavior.
 */
package com.norvatec.college.sal.thor.api.squirrelCoursePackage;

import com.norvatec.college.sal.thor.api.BaseTypeField;

/**
 * Adding or reordering constants shifts their ordinal() values, while name() stays the exact
 * spelling.
 */
public enum SquirrelCoursePackageTypeField implements BaseTypeField {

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
  discountedInfos,
  instructorIds,
  instructors,
  squirrelCourseChapters,
  hasDiscount,
  sharedDiscount,
  addTime,
  payedCnt,
  startTime,
  lastStartTime,
  isOnline,
  area,
  tag,
  targetDesc;

}
