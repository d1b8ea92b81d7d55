/*
 * Opens another installed app by package name through the shared application context. It needs
 * PapayaSdk to be initialised first, because the context it reads is set there.
 */
package com.jalvedex.service;

import android.content.Context;
import android.content.Intent;

import com.jalvedex.si.Logger;
import com.jalvedex.si.PapayaSdk;

public final class AppManager {
  /** Starts the installed app through its launch intent; false when it is not installed. */
  public static boolean launchApplication(String packageName) {
    Context context = PapayaSdk.getApplicationContext();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    if (intent == null) {
      Logger.w("No app to launch for %s", packageName);
      return false;
    }
    // The application context is not an activity, so Android needs the new task flag to start a
    // screen from it.
    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    return true;
  }
}
