package com.norvatec.college.sal.thor.api.config;

import com.norvatec.college.sal.thor.api.BaseTypeField;

/**
 * Field keys for an app config record; configs maps each config name to its JSON text.
 */
public enum ConfigTypeField implements BaseTypeField {

  configs;

}
