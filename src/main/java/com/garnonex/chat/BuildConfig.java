package com.garnonex.chat;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garnonex.chat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 231;
  public static final String VERSION_NAME = "2.3.1";
  public static final String DOMAIN = "https://api.example/";
  public static final String RONG_CLOUD_APP_KEY = "YOUR_RONG_CLOUD_APP_KEY";
  public static final String JRMF_KEY = "YOUR_JRMF_KEY";
}
