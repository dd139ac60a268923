package com.alibaba.ailabs.genie.agui.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alibaba.ailabs.genie.agui.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "opensdkmini";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from product flavor: opensdkmini
  public static final String CHANNEL = "opensdkmini";
}
