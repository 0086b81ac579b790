package com.norvatec.college.sal.uc.base;

/**
 * Marker for the parameter keys of a user-centre call; the constant's name() is the JSON key.
 */
public interface BaseTypeField {
}
