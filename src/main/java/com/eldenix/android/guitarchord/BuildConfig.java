package com.eldenix.android.guitarchord;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eldenix.android.guitarchord";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 340;
  public static final String VERSION_NAME = "3.40";
}
