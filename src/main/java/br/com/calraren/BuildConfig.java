package br.com.calraren;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.simmais";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 150;
  public static final String VERSION_NAME = "03.05.24";
  public static final String MAPS_API_KEY = "YOUR_MAPS_API_KEY";
}
