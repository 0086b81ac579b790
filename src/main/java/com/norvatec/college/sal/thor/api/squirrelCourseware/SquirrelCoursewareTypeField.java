package com.norvatec.college.sal.thor.api.squirrelCourseware;

import com.norvatec.college.sal.thor.api.BaseTypeField;

/**
 * Field keys for a courseware row: a PPT page image or a video.
 */
public enum SquirrelCoursewareTypeField implements BaseTypeField {

  id,
  type,
  position,
  videoLength,
  videoSize,
  videoUrl,
  squirrelCourseId,
  imageUrl;

}
