package com.norvatec.college.sal.thor.api;

/**
 * Marker for the field keys of a model. Each model's TypeField enum implements it, and the
 * constant's name() is the column sent to the server.
 */
public interface BaseTypeField {
}
