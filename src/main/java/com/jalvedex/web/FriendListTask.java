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
    JSONArray localJSONArray = new JSONArray();
    ArrayList localArrayList = SocialService.getInstance().listFriends();
    // sort by nickname
    Collections.sort(localArrayList, new Comparator()
    {
      public final int compare(Object paramObject1, Object paramObject2)
      {
        PPYUser paramPPYUser1 = (PPYUser)paramObject1;
        PPYUser paramPPYUser2 = (PPYUser)paramObject2;
        if (paramPPYUser1 == paramPPYUser2)
          return 0;
        if (paramPPYUser1 == null)
          return -1;
        return paramPPYUser1.getNickname().compareTo(paramPPYUser2.getNickname());
      }
    });
    for (int i = 0; i < localArrayList.size(); i++)
    {
      PPYUser localPPYUser = (PPYUser)localArrayList.get(i);
      localJSONArray.put(localPPYUser.getUserID());
      localJSONArray.put(localPPYUser.getNickname());
    }
    return localJSONArray.length() == 0 ? "[]" : localJSONArray.toString();
  }
}
