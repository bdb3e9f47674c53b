package com.galvotia.appgen3android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galvotia.ncf";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nissan_mx";
  public static final int VERSION_CODE = 187;
  public static final String VERSION_NAME = "8.0.2.0";
  public static final boolean SHIA = false;
  public static final String COUNTRY = "MX";
  public static final String LANGUAGE = "es";
  public static final String NAME = "Nissan";
}
