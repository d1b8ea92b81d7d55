/*
 * Lists the SocialService friends sorted by nickname and returns them as a JSON string alternating
 * user id and nickname, such as [7,"Ann",3,"Bob"], or "[]" when there are none.
 */
package com.jalvedex.web;

import com.jalvedex.si.SocialService;
import com.jalvedex.social.PPYUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Callable;

import org.json.JSONArray;

final class FriendListTask
  implements Callable
{
  public final Object call()
    throws Exception
  {
    JSONArray friendList = new JSONArray();
    ArrayList friends = SocialService.getInstance().listFriends();
    // sort by nickname
    Collections.sort(friends, new Comparator()
    {
      // Identical references compare equal and a null first argument sorts first. Otherwise
      // nicknames are compared in String natural order, which is case-sensitive.
      public final int compare(Object o1, Object o2)
      {
        PPYUser user1 = (PPYUser)o1;
        PPYUser user2 = (PPYUser)o2;
        if (user1 == user2)
          return 0;
        if (user1 == null)
          return -1;
        return user1.getNickname().compareTo(user2.getNickname());
      }
    });
    for (int i = 0; i < friends.size(); i++)
    {
      PPYUser friend = (PPYUser)friends.get(i);
      friendList.put(friend.getUserID());
      friendList.put(friend.getNickname());
    }
    return friendList.length() == 0 ? "[]" : friendList.toString();
  }
}
