/*
 * PotpConnection calls these on the main thread: established after a parsed login answer, lost on
 * any failure.
 */
package com.jalvedex.si;

public interface ConnectionDelegate {
  void onConnectionEstablished();

  void onConnectionLost();
}
