package com.brarorex.quanshe;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brarorex.quanshe";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "official";
  public static final int VERSION_CODE = 327;
  public static final String VERSION_NAME = "2.3.98";
  public static final boolean ENABLE_BAR = true;
}
