/*
 * A platform user with an online state, built from the friend list in the login answer.
 */
package com.jalvedex.si;

import com.jalvedex.social.PPYUser;

public class Friend extends PPYUser {
  private int state;

  public Friend(int userID, String name, int state) {
    super(userID, name);
    this.state = state;
  }

  public String getName() {
    // Gives the same value as the inherited nickname.
    return getNickname();
  }

  /** 0 is offline. */
  public int getState() {
    return state;
  }
}
