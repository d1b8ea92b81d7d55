/*
 * Static helpers that turn page names into server URLs and escape text for JavaScript string
 * literals.
 */
package com.jalvedex.si;

import java.net.MalformedURLException;
import java.net.URL;

public final class WebUtils {
  /** A page name is taken against the platform server; a full URL is kept. Null when malformed. */
  public static URL createURL(String page) {
    try {
      return new URL(page.indexOf("://") > 0 ? page : "http://" + Strings.PAPAYA_DOMAIN + "/" + page);
    } catch (MalformedURLException e) {
      Logger.w(e, "Bad URL %s", page);
      return null;
    }
  }

  /** Escapes s for a single- or double-quoted JavaScript string. */
  public static String escapeJS(String s) {
    // Backslashes are escaped first so the ones added for quotes and newlines are not doubled; a'b
    // becomes a\'b.
    return s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
        .replace("\n", "\\n").replace("\r", "\\r");
  }
}
