/*
 * Holds the SDK's process-wide objects: the platform connection, the session, the tab badges and
 * the application context. initialize sets the context and derives the device ids from the Android
 * id; the getters that read resources need it to have run.
 */
package com.jalvedex.si;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import java.util.UUID;

/** The SDK's shared state. ActivityHelper.onCreated initialises it with the first screen's application. */
public final class PapayaSdk {
  public static PotpConnection connection = new PotpConnection();
  private static final Session session = new Session();
  private static final BadgeValues tabBadgeValues = new BadgeValues();
  private static Context applicationContext;

  static void initialize(Context context) {
    // Keeps the application context rather than the screen, so the held context outlives every
    // activity.
    applicationContext = context.getApplicationContext();
    DeviceInfo.ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    // A name-based UUID: the same Android id always gives the same DUID, so the DUID stays stable
    // across runs.
    DeviceInfo.DUID = UUID.nameUUIDFromBytes(("duid:" + DeviceInfo.ANDROID_ID).getBytes()).toString();
  }

  public static Context getApplicationContext() {
    return applicationContext;
  }

  public static Drawable getDrawable(String name) {
    // A name with no drawable gives id 0, and getDrawable throws Resources.NotFoundException for
    // it.
    return applicationContext.getResources().getDrawable(ResourceIds.drawableID(name));
  }

  public static Session getSession() {
    return session;
  }

  public static BadgeValues getTabBadgeValues() {
    return tabBadgeValues;
  }
}
