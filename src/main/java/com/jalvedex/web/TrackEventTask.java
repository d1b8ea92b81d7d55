/*
 * Holds an event's category, action, label and value and, when run, passes them unchanged to
 * EventTracker.trackEvent, the same call ga_track_event makes.
 */
package com.jalvedex.web;

import com.jalvedex.si.EventTracker;

final class TrackEventTask
  implements Runnable
{
  private int value;
  private String action;
  private String category;
  private String label;

  TrackEventTask(String category, String action, String label, int value)
  {
    this.category = category;
    this.action = action;
    this.label = label;
    this.value = value;
  }

  public final void run()
  {
    EventTracker.trackEvent(this.category, this.action, this.label, this.value);
  }
}
