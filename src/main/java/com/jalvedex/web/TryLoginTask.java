/*
 * Runnable that calls tryLogin on the web cache from Caches.
 */
package com.jalvedex.web;

import com.jalvedex.si.Caches;

final class TryLoginTask
  implements Runnable
{
  public final void run()
  {
    Caches.getWebCache().tryLogin();
  }
}
