/*
 * Holds the current login's sid, game id, user id and display name, which update sets from
 * PotpConnection, and tells the session delegates after each change. addIMAccount posts an account
 * for the current sid without waiting for the answer or reading it.
 */
package com.jalvedex.si;

import java.util.ArrayList;

/** The logged-in user, as the platform server's login gave it. */
public class Session {
  private final ArrayList<SessionDelegate> delegates = new ArrayList<SessionDelegate>();
  String sid;
  String gameId;
  private int userID;
  private String dispname;

  public String getSid() {
    return sid;
  }

  public int getUserID() {
    return userID;
  }

  public String getDispname() {
    return dispname;
  }

  public SocialService getFriends() {
    return SocialService.getInstance();
  }

  public void addSessionDelegate(SessionDelegate delegate) {
    if (!delegates.contains(delegate)) delegates.add(delegate);
  }

  public void removeSessionDelegate(SessionDelegate delegate) {
    delegates.remove(delegate);
  }

  /** Takes the new login and tells the delegates the old sid and game id. */
  void update(String sid, String gameId, int userID, String dispname) {
    // The old values are kept first so the delegates can compare them; on the first login both are
    // null.
    String oldSid = this.sid;
    String oldGameId = this.gameId;
    this.sid = sid;
    this.gameId = gameId;
    this.userID = userID;
    this.dispname = dispname;
    // Runs on the main thread when the login answer calls it; iterating a copy lets a delegate
    // remove itself.
    for (SessionDelegate delegate : new ArrayList<SessionDelegate>(delegates)) {
      delegate.onPotpSessionUpdated(oldSid, oldGameId);
    }
  }

  /** Posts the account to the platform server for this session's user. */
  public void addIMAccount(int type, String id, String token) {
    PostConnection connection = new PostConnection(WebUtils.createURL("json_addimaccount"), false);
    // Before any login the sid is null and is posted as an empty value.
    connection.addPostParam("sid", sid);
    connection.addPostParam("type", String.valueOf(type));
    connection.addPostParam("id", id);
    connection.addPostParam("token", token);
    // No delegate is set, so nothing here learns the outcome.
    connection.start(false);
  }
}
