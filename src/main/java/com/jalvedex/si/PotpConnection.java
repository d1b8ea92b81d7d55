/*
 * Logs the device in to the platform server and spreads the answer. start posts the DUID and the
 * app identifier; on the main thread the answer fills SocialService's friends and the Session, and
 * only after that are the connection delegates told. Any error in the answer is treated as a lost
 * connection.
 */
package com.jalvedex.si;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The connection to the platform server: start() logs this device in. */
public class PotpConnection implements HttpConnection.Delegate {
  private final ArrayList<ConnectionDelegate> delegates = new ArrayList<ConnectionDelegate>();

  public void addConnectionDelegate(ConnectionDelegate delegate) {
    if (!delegates.contains(delegate)) delegates.add(delegate);
  }

  public void removeConnectionDelegate(ConnectionDelegate delegate) {
    delegates.remove(delegate);
  }

  /** Sends json_login off the main thread; the delegates hear the outcome on the main thread. */
  public void start() {
    PostConnection login = new PostConnection(WebUtils.createURL("json_login"), false);
    // DeviceInfo.DUID is null before PapayaSdk.initialize, and is then sent as an empty value.
    login.addPostParam("duid", DeviceInfo.DUID);
    login.addPostParam("identifier", Strings.APP_IDENTIFIER);
    login.setDelegate(this);
    login.start(false);
  }

  @Override
  public void connectionFinished(HttpConnection connection) {
    try {
      JSONObject answer = new JSONObject(connection.response);
      ArrayList<Friend> friends = new ArrayList<Friend>();
      JSONArray list = answer.optJSONArray("friends");
      // A missing "friends" list means no friends, and the old list is still cleared.
      for (int i = 0; list != null && i < list.length(); i++) {
        JSONObject friend = list.getJSONObject(i);
        // A friend without "uid" throws and fails the whole login; a missing name becomes null and
        // a missing state becomes 0.
        friends.add(new Friend(friend.getInt("uid"), friend.optString("name", null), friend.optInt("state")));
      }
      // Friends are stored before "sid" and "uid" are read, so an answer lacking them still
      // replaces the friend list before it fails.
      SocialService.getInstance().setFriends(friends);
      PapayaSdk.getSession().update(answer.getString("sid"), answer.optString("gameid"), answer.getInt("uid"),
          answer.optString("dispname"));
    } catch (Exception e) {
      Logger.w(e, "Bad login answer");
      // Parse errors reuse the failure path with code 0, so the delegates hear onConnectionLost.
      connectionFailed(connection, 0);
      return;
    }
    // Iterates a copy, so a delegate may remove itself while being told.
    for (ConnectionDelegate delegate : new ArrayList<ConnectionDelegate>(delegates)) delegate.onConnectionEstablished();
  }

  @Override
  public void connectionFailed(HttpConnection connection, int code) {
    for (ConnectionDelegate delegate : new ArrayList<ConnectionDelegate>(delegates)) delegate.onConnectionLost();
  }
}
