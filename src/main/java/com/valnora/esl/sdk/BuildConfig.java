package com.valnora.esl.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.valnora.esl.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String SECRET_KEY = "YOUR_SECRET_KEY_";
  public static final String NEED_FILTERS = "1";
  public static final String CUSTOMIZE_KEYS = "";
}
