package com.norvatec.college.sal.thor.api.config;

import com.norvatec.college.sal.thor.api.ConditionField;

/**
 * Condition keys for the app config records.
 */
public enum ConfigConditionField implements ConditionField {

  configNames;

}
