/*
 * Turns resource names into ids in the app's package through Resources.getIdentifier, and holds
 * the one handler for the result of request 8. The lookups read PapayaSdk's application context,
 * so the SDK must be initialised first.
 */
package com.jalvedex.si;

import android.content.Context;
import android.content.Intent;

/** Looks the app's resources up by name. */
public final class ResourceIds {
  /** Handed in by the caller that starts request 8; it gets that request's result. */
  public interface ActivityHandler {
    void onActivityFinished(int resultCode, Intent data);
  }

  /**
   * A single static slot: a new handler replaces the previous one.
   */
  public static ActivityHandler activityHandler;

  public static int layoutID(String name) {
    return lookUp(name, "layout");
  }

  public static int id(String name) {
    return lookUp(name, "id");
  }

  public static int stringID(String name) {
    return lookUp(name, "string");
  }

  public static int drawableID(String name) {
    return lookUp(name, "drawable");
  }

  private static int lookUp(String name, String type) {
    Context context = PapayaSdk.getApplicationContext();
    // An unknown name gives 0 rather than an error.
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }
}
