package com.norvatec.college.sal.blink;

/**
 * App function a beacon reports on, sent as its name(). No caller sends a beacon yet, so it has
 * no constants.
 */
public enum BlinkFunction {
    ;
}
