package com.norvatec.college.sal.uc;

/**
 * User-centre actions; the name() is the last URL segment of the call.
 */
public enum UcAction {
    get,
    fetch,
    login
}
