/*
 * A user's numeric ID and nickname, set in the constructor and only read after that.
 */
package com.jalvedex.social;

public class PPYUser {
  private int userID;
  private String nickname;

  public PPYUser(int userID, String nickname) {
    this.userID = userID;
    this.nickname = nickname;
  }

  public int getUserID() {
    return userID;
  }

  public String getNickname() {
    return nickname;
  }
}
