package com.jalvedex.web;

import com.jalvedex.si.EventTracker;

final class TrackPageTask
  implements Runnable
{
  private String pageName;

  TrackPageTask(String paramString)
  {
    this.pageName = paramString;
  }

  public final void run()
  {
    EventTracker.trackPageView(this.pageName);
  }
}
