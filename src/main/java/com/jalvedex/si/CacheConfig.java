/*
 * Holds the prefix of the content URLs that web pages use to reach cached files.
 */
package com.jalvedex.si;

/** Cache URLs start with the authority of PapayaWebContentProvider as the manifest declares it. */
public final class CacheConfig {
  public static String URL_PREFIX = "content://com.jalvedex.webcache/";
}
