package com.norvatec.college.sal.thor.api;

/**
 * Marker for the condition keys of a model. Each model's ConditionField enum implements it, and the
 * constant's name() is the column sent to the server.
 */
public interface ConditionField {
}
