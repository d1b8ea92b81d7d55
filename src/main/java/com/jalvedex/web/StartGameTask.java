/*
 * Runnable that starts the game activity through ActivityHelper with the PapayaSdk application
 * context.
 */
package com.jalvedex.web;

import com.jalvedex.si.ActivityHelper;
import com.jalvedex.si.PapayaSdk;

final class StartGameTask
  implements Runnable
{
  public final void run()
  {
    ActivityHelper.startGameActivity(PapayaSdk.getApplicationContext());
  }
}
