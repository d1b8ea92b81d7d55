/*
 * A single shared friend store, keyed by user id and kept in the login's order. PotpConnection
 * replaces its contents after each login; every access is synchronized, so other threads may read
 * it while the main thread writes.
 */
package com.jalvedex.si;

import com.jalvedex.social.PPYUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** The user's friends, as the last login gave them. The lists handed out are copies. */
public final class SocialService {
  private static final SocialService instance = new SocialService();
  private final LinkedHashMap<Integer, Friend> friends = new LinkedHashMap<Integer, Friend>();

  public static SocialService getInstance() {
    return instance;
  }

  synchronized void setFriends(List<Friend> list) {
    friends.clear();
    // A repeated user id keeps the later Friend, in the place of the first one.
    for (Friend friend : list) friends.put(friend.getUserID(), friend);
  }

  public synchronized boolean isFriend(int userID) {
    // Before any login the store is empty, so every id gives false.
    return friends.containsKey(userID);
  }

  public synchronized Friend findByUserID(int userID) {
    return friends.get(userID);
  }

  public synchronized ArrayList<PPYUser> listFriends() {
    return new ArrayList<PPYUser>(friends.values());
  }

  public synchronized List<Friend> toList() {
    return new ArrayList<Friend>(friends.values());
  }
}
