package com.norvatec.college.sal.thor.api;

/**
 * Common base of every thor request.
 */
public class CommonRequest {
}
