/*
 * App-wide settings in public static fields, read when they are used: the server domain, the
 * identifier, the language, the version and page names.
 */
package com.jalvedex.si;

/** Settings of the app; a run may change them before the first screen starts. */
public final class Strings {
  /** host[:port] of the platform server. */
  public static String PAPAYA_DOMAIN = "localhost:8080";
  public static String APP_IDENTIFIER = "com.jalvedex";
  public static String LANGUAGE = "en";
  public static int VERSION = 1;
  /** The game tab's page. */
  public static String APP_TAB_URL = "static_game";
  public static String DEFAULT_TITLE = "Jalvedex";
}
