package com.norvatec.college.sal.blink;

/**
 * User action a beacon reports, sent as its name(). No caller sends a beacon yet, so it has no
 * constants.
 */
public enum BlinkAction {
    ;
}
