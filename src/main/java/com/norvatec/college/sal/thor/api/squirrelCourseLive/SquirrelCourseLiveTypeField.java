package com.norvatec.college.sal.thor.api.squirrelCourseLive;

import com.norvatec.college.sal.thor.api.BaseTypeField;

/**
 * Field keys for the live and playback record of a course.
 */
public enum SquirrelCourseLiveTypeField implements BaseTypeField {

  squirrelCourseId,
  squirrelCoursewareAction,
  m3u8PlaybackUrl,
  isMp4Ready,
  mp4PlaybackUrl,
  recordUrl;

}
