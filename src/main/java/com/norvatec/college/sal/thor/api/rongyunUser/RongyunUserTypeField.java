package com.norvatec.college.sal.thor.api.rongyunUser;

import com.norvatec.college.sal.thor.api.BaseTypeField;

/**
 * Field keys for an IM user record: its IM user id and connect token.
 */
public enum RongyunUserTypeField implements BaseTypeField {

  userId,
  token;

}
