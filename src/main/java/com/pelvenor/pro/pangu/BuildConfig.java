package com.pelvenor.pro.pangu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.pelvenor.pro.pangu";
  public static final String BUILD_TYPE = "debug";
}
