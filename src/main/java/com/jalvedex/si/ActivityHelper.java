/*
 * Tracks the app's live screens in creation order, and which screen was resumed last, and starts
 * the SDK's own pages. Screens report their lifecycle through the on* methods: onCreated adds a
 * screen and initialises PapayaSdk, onFinished and onDestroyed remove it, and onResumed sets the
 * current one. findActivity and finishAllActivities work on the tracked list, while
 * finishLoginActivity works on the current screen.
 */
package com.jalvedex.si;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jalvedex.base.EntryActivity;
import com.jalvedex.game.CanvasActivity;
import com.jalvedex.web.WebActivity;

import java.util.ArrayList;

/** Keeps the live screens and opens the SDK's pages. */
public final class ActivityHelper {
  /**
   * Kept in creation order; a screen appears once for each onCreated call.
   */
  private static final ArrayList<Activity> activities = new ArrayList<Activity>();
  private static Activity current;

  /** Every screen calls this first; it initialises the SDK for the screen's application. */
  public static void onCreated(Activity activity) {
    // On the first screen the SDK's context is still null, so it always initialises; later screens
    // of the same application skip this.
    if (PapayaSdk.getApplicationContext() != activity.getApplicationContext()) PapayaSdk.initialize(activity);
    activities.add(activity);
  }

  public static void onResumed(Activity activity) {
    current = activity;
  }

  /** The last resumed screen stays the current one while it is paused. */
  public static void onPaused(Activity activity) {
  }

  public static void onFinished(Activity activity) {
    activities.remove(activity);
  }

  public static void onDestroyed(Activity activity) {
    activities.remove(activity);
    // Clears current only when it is the destroyed screen; if another screen was resumed later,
    // current is left alone.
    if (current == activity) current = null;
  }

  public static Activity findActivity(Class cls) {
    for (Activity activity : activities) {
      // Returns the earliest created screen of that class or a subclass, or null when there is
      // none.
      if (cls.isInstance(activity)) return activity;
    }
    return null;
  }

  public static void finishAllActivities() {
    // Iterates a copy, so a screen that leaves the list while finishing does not break the loop.
    for (Activity activity : new ArrayList<Activity>(activities)) activity.finish();
  }

  public static void showInfo(String text) {
    ViewUtils.showToast(text, Toast.LENGTH_LONG);
  }

  public static void openPRIALink(Context context, String url) {
    Intent intent = new Intent(context, WebActivity.class).putExtra(WebActivity.EXTRA_INIT_URL, url);
    // A context that is not an activity, such as the application's, needs the new task flag to
    // start a screen.
    if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public static void openPRIALink(Activity activity, String url, String tab) {
    // EntryActivity receives the tab and its URL as the "active_tab" and "active_tab_url" extras.
    activity.startActivity(new Intent(activity, EntryActivity.class).putExtra("active_tab", tab).putExtra("active_tab_url", url));
  }

  public static void startGameActivity(Context context) {
    context.startActivity(new Intent(context, CanvasActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  /** Finishes the page that finished logging in: the last resumed screen. */
  public static void finishLoginActivity() {
    if (current != null) current.finish();
  }
}
