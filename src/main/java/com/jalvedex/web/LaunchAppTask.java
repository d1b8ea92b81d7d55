/*
 * Runnable that launches the app with the given appId through AppManager.launchApplication.
 */
package com.jalvedex.web;

import com.jalvedex.service.AppManager;

final class LaunchAppTask
  implements Runnable
{
  private String appId;

  LaunchAppTask(String appId)
  {
    this.appId = appId;
  }

  public final void run()
  {
    AppManager.launchApplication(this.appId);
  }
}
