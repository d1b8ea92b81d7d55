/*
 * Build-wide settings held in public static fields that other code reads when it uses them; the
 * distributor defaults to empty and the region to the global one.
 */
package com.jalvedex.si;

import com.jalvedex.social.PPYSNSRegion;

/** Settings of the app's build; a run may change them before the first screen starts. */
public final class AppConfig {
  public static String APP_DISTRIBUTOR = "";
  /** AppFlood starts only when both keys are set. */
  public static String APPFLOOD_APP_KEY = "";
  public static String APPFLOOD_SECRET_KEY = "";
  public static PPYSNSRegion PAPAYA_REGION = PPYSNSRegion.GLOBAL;
}
