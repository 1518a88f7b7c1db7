package com.alneto.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alneto.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.0.12";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
  public static final boolean REACT_NATIVE_UNSTABLE_USE_RUNTIME_SCHEDULER_ALWAYS = true;
}
