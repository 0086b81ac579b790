package com.norvatec.college.sal.thor.api.rongyunUser;

import com.norvatec.college.sal.thor.api.ConditionField;

/**
 * Condition keys for the IM user records.
 */
public enum RongyunUserConditionField implements ConditionField {

  userId;

}
