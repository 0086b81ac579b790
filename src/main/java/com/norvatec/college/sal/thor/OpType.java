package com.norvatec.college.sal.thor;

/**
 * Write operations; the name() is the last URL segment of the call.
 */
public enum OpType {
    add,
    del,
    mod
}
