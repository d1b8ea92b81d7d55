/*
 * Writes analytics events and page views as info log lines; nothing is sent anywhere else.
 */
package com.jalvedex.si;

import android.util.Log;

/** Analytics: each event and page view goes to the log under this class's name. */
public final class EventTracker {
  private static final String TAG = "EventTracker";

  public static void trackEvent(String category, String action, String label, int value) {
    // A call with ("game", "start", "level1", 3) logs "event game/start/level1/3".
    Log.i(TAG, StringUtils.format("event %s/%s/%s/%d", category, action, label, value));
  }

  public static void trackPageView(String page) {
    Log.i(TAG, "page " + page);
  }
}
