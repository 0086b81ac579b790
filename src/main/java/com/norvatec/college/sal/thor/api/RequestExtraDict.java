/*
 * Declares no constants, so a variable of this type can only be null.
 */
package com.norvatec.college.sal.thor.api;

public enum  RequestExtraDict {
    ;


}
