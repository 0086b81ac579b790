package com.norvatec.college;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norvatec.college";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comp";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "1.3.6";
  // Field from build type: release
  public static final Boolean LOG = false;
  // Field from build type: release
  public static final Boolean DEV = false;
}
