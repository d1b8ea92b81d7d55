/*
 * Helpers for empty checks, formatting, lenient integer parsing and creating objects by class
 * name.
 */
package com.jalvedex.si;

public final class StringUtils {
  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }

  public static boolean isNotEmpty(CharSequence s) {
    return !isEmpty(s);
  }

  public static String format(String fmt, Object... args) {
    return String.format(fmt, args);
  }

  /** Returns def when s is null or not a whole number. */
  public static int intValue(String s, int def) {
    try {
      // Spaces around the number are trimmed: " 42 " gives 42, while "4.2" or "" gives def.
      return s == null ? def : Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return def;
    }
  }

  /** Makes an object through its public no-argument constructor; null when that fails. */
  public static Object newInstance(String className) {
    try {
      // Class.newInstance needs an accessible no-argument constructor; any failure is logged and
      // gives null.
      return Class.forName(className).newInstance();
    } catch (Exception e) {
      Logger.w(e, "Failed to create %s", className);
      return null;
    }
  }
}
