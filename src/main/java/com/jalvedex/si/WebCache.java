/*
 * Gives the web cache folder and files inside it, creating the folder on each call, and starts a
 * login through the shared platform connection.
 */
package com.jalvedex.si;

import java.io.File;

/** Files that web pages reach through CacheConfig.URL_PREFIX, in a folder of the app's cache dir. */
public class WebCache {
  public File getCacheDir() {
    File dir = new File(PapayaSdk.getApplicationContext().getCacheDir(), "web");
    // Creating the folder on every call keeps it present even after the system clears the cache.
    dir.mkdirs();
    return dir;
  }

  public File getCacheFile(String name) {
    return new File(getCacheDir(), name);
  }

  public void tryLogin() {
    // The login outcome goes to PotpConnection's delegates, not to the caller.
    PapayaSdk.connection.start();
  }
}
