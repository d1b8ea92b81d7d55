/*
 * Session.update calls this after a new login, passing the sid and game id it replaced.
 */
package com.jalvedex.si;

public interface SessionDelegate {
  void onPotpSessionUpdated(String oldSession, String oldGameId);
}
