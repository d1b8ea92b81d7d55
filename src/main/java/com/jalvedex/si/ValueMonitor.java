/*
 * Callback for a watched value; BadgeValues passes itself after each label change.
 */
package com.jalvedex.si;

public interface ValueMonitor<T> {
  void onValueChanged(T value);
}
