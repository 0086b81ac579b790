package com.norvatec.college.sal.thor.api.squirrelSlideShow;

import com.norvatec.college.sal.thor.api.ConditionField;

/**
 * Condition keys for the home slide show. Field keys are a separate enum.
 */
public enum SquirrelSlideShowConditionField implements ConditionField {

  type;

}
