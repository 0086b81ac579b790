package com.norvatec.college.sal.thor.api;

/**
 * Aggregate functions of a group-by request. No caller uses one yet, so it has no constants.
 */
public enum GroupFunc {
    ;
}
