/*
 * Callable that asks SocialService whether friendId is a friend, returning Integer 1 for yes and 0
 * for no rather than a Boolean.
 */
package com.jalvedex.web;

import com.jalvedex.si.SocialService;

import java.util.concurrent.Callable;

final class FriendCheckTask
  implements Callable
{
  private int friendId;

  FriendCheckTask(int friendId)
  {
    this.friendId = friendId;
  }

  public final Object call()
    throws Exception
  {
    return SocialService.getInstance().isFriend(this.friendId) ? Integer.valueOf(1) : Integer.valueOf(0);
  }
}
