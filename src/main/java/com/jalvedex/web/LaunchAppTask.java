package com.jalvedex.web;

import com.jalvedex.service.AppManager;

final class LaunchAppTask
  implements Runnable
{
  private String appId;

  LaunchAppTask(String paramString)
  {
    this.appId = paramString;
  }

  public final void run()
  {
    AppManager.launchApplication(this.appId);
  }
}
