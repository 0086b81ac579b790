package com.norvatec.college;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Must match the permission name declared in the app manifest.
   */
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.norvatec.college.permission.MIPUSH_RECEIVE";
  }
}
