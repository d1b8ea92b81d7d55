// Stand-in for the AppFlood ad SDK, which is not rebuilt here: initialize only notes in the log
// that the ads would start. No ad is fetched or shown.
package com.jalvedex.appflood;

import android.content.Context;
import android.util.Log;

public final class AppFlood {
  public static void initialize(Context context, String appKey, String secretKey, int flags) {
    Log.i("AppFlood", "initialize " + appKey);
  }
}
