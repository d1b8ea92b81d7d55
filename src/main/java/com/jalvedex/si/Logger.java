/*
 * Logs at the warning and error levels of android.util.Log, with or without a throwable.
 */
package com.jalvedex.si;

import android.util.Log;

/**
 * Writes the SDK's warnings and errors under one tag. The message is formatted only when
 * arguments are given, so a plain message may hold a '%'.
 */
public final class Logger {
  private static final String TAG = "Jalvedex";

  public static void w(String fmt, Object... args) {
    Log.w(TAG, text(fmt, args));
  }

  public static void w(Throwable t, String fmt, Object... args) {
    Log.w(TAG, text(fmt, args), t);
  }

  public static void e(String fmt, Object... args) {
    Log.e(TAG, text(fmt, args));
  }

  public static void e(Throwable t, String fmt, Object... args) {
    Log.e(TAG, text(fmt, args), t);
  }

  private static String text(String fmt, Object[] args) {
    // w("50% done") with no arguments logs the text as it is; with arguments, a bad format makes
    // String.format throw.
    return args == null || args.length == 0 ? fmt : String.format(fmt, args);
  }
}
