package com.braletor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final boolean RC = false;

  public static final String APPLICATION_ID = "com.ixtenix.bradedex.talkingtomlittlefighter";

  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jinkeTomxiaoxiaoyongshiUnity3d";
  public static final String FLAVOR_channel = "bradedex";
  public static final String FLAVOR_game = "tomxiaoxiaoyongshi";

  public static final String FLAVOR_gametype = "unity3d";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0";

  // vendor
  public static final String VENDOR = "cps";
  public static final String CLASS_NAME = "WXEntryActivity";

  public static final String CLASS_PATH = "com.ixtenix.bradedex.talkingtomlittlefighter.wxapi";
  public static final String SUPER_CLASS_NAME = "";

  public static final String SUPER_CLASS_PATH = "";
}
