package com.cylerex.datareport;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.cylerex.datareport";
  public static final String BUILD_TYPE = "release";
  public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";
}
