/*
 * Gives the single WebCache of the process, which is made when the class loads.
 */
package com.jalvedex.si;

public final class Caches {
  private static final WebCache webCache = new WebCache();

  public static WebCache getWebCache() {
    return webCache;
  }
}
