package com.norvatec.college.sal.uc;

/**
 * Role a user signs in with, sent as its name().
 */
public enum Role {
    squirrel
}
