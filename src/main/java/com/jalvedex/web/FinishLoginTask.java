/*
 * Runnable that calls ActivityHelper.finishLoginActivity when run.
 */
package com.jalvedex.web;

import com.jalvedex.si.ActivityHelper;

final class FinishLoginTask
  implements Runnable
{
  public final void run()
  {
    ActivityHelper.finishLoginActivity();
  }
}
