package org.lorvaria.mediation.uunion;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean QA_BUILD = false;
  public static final String LIBRARY_PACKAGE_NAME = "org.lorvaria.mediation.uunion";
  public static final boolean LIBRARY_DEBUG = false;
  public static final String FLAVOR = "glide4x";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.8.4";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME_FULL = VERSION_NAME + "-" + FLAVOR + "-" + BUILD_TYPE;
}
