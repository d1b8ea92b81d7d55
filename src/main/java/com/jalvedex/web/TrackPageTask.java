/*
 * Runnable that records a page view for pageName through EventTracker.trackPageView.
 */
package com.jalvedex.web;

import com.jalvedex.si.EventTracker;

final class TrackPageTask
  implements Runnable
{
  private String pageName;

  TrackPageTask(String pageName)
  {
    this.pageName = pageName;
  }

  public final void run()
  {
    EventTracker.trackPageView(this.pageName);
  }
}
