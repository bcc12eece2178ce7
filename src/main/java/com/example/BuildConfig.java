package com.example;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.shetab.team";

  public static final String BUILD_TYPE = "release";

  public static final String API_BASE_URL = "https://api.app-backend.example";

  public static final int VERSION_CODE = 7;

  public static final String VERSION_NAME = "1.3.1";

  public static final String FIREBASE_API_KEY = "";

  public static final String FIREBASE_APPLICATION_ID = "";

  public static final String FIREBASE_PROJECT_ID = "";

  public static final String FIREBASE_SENDER_ID = "";
}
