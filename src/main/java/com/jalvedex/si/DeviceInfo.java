/*
 * Device ids that PapayaSdk.initialize sets; both are null until then.
 */
package com.jalvedex.si;

/** Filled when the SDK is initialised. */
public final class DeviceInfo {
  public static String ANDROID_ID;
  /** A stable id of this device. */
  public static String DUID;
}
