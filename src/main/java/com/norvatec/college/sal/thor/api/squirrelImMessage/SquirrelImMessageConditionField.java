package com.norvatec.college.sal.thor.api.squirrelImMessage;

import com.norvatec.college.sal.thor.api.ConditionField;

/**
 * Condition keys for the stored chat messages.
 */
public enum SquirrelImMessageConditionField implements ConditionField {

  toGroupname,
  type,
  messageType,
  addTime,
  preview;

}
