package com.dalrolio.chat.unity.comm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalrolio.chat.unity.comm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "crimeCity";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.3";
  public static final boolean allianceEnable = false;
  public static final boolean countryEnable = true;
  public static final boolean customEnable = true;
  public static final boolean forceInit = false;
  public static final boolean globalEnable = true;
  public static final boolean languageEnable = true;
  public static final boolean mateEnable = false;
  public static final boolean notifyLastMessageEnable = true;
}
