package com.norvatec.college.sal.thor.api.squirrelCourseQuestion;

import com.norvatec.college.sal.thor.api.BaseTypeField;

/**
 * Field keys for a course question.
 */
public enum SquirrelCourseQuestionTypeField implements BaseTypeField {

  id,
  squirrelCourseId,
  question,
  images,
  type,
  answer,
  answerAnalysis;

}
