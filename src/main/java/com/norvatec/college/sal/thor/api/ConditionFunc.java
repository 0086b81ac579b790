package com.norvatec.college.sal.thor.api;

/**
 * Comparison a condition applies to its field. Sent as the constant's name.
 */
public enum ConditionFunc {
    EQ,      // field == values[0]
    IN,      // field is one of values
    GE,      // field >= values[0]
    BETWEEN  // values[0] <= field <= values[1]
}
