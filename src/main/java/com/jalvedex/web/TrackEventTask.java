package com.jalvedex.web;

import com.jalvedex.si.EventTracker;

final class TrackEventTask
  implements Runnable
{
  private int value;
  private String action;
  private String category;
  private String label;

  TrackEventTask(String paramString1, String paramString2, String paramString3, int paramInt)
  {
    this.category = paramString1;
    this.action = paramString2;
    this.label = paramString3;
    this.value = paramInt;
  }

  public final void run()
  {
    EventTracker.trackEvent(this.category, this.action, this.label, this.value);
  }
}
