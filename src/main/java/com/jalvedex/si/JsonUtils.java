/*
 * Small readers over org.json that accept a null container, plus a map from Android dialog buttons
 * to the page's button indexes.
 */
package com.jalvedex.si;

import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/** Null-safe readers: a missing object, key or index gives null or the default. */
public final class JsonUtils {
  public static JSONArray getJsonArray(JSONObject o, String key) {
    return o == null ? null : o.optJSONArray(key);
  }

  public static JSONObject getJsonObject(JSONArray a, int index) {
    return a == null ? null : a.optJSONObject(index);
  }

  public static String getJsonString(JSONObject o, String key) {
    // isNull is true for both a missing key and a JSON null, so neither becomes the text "null"; a
    // number comes back as its text.
    return o == null || o.isNull(key) ? null : o.optString(key);
  }

  public static int getJsonInt(JSONObject o, String key, int def) {
    // A missing key, or a value that cannot be read as a number, gives def.
    return o == null ? def : o.optInt(key, def);
  }

  /** The page's index of a dialog button: the inverse of WebAlertDialog.refreshWithCtx; -1 for others. */
  public static int dialogButtonToWebIndex(int button) {
    // The negative button gives 0, the neutral button 1 and the positive button 2.
    switch (button) {
      case DialogInterface.BUTTON_NEGATIVE:
        return 0;
      case DialogInterface.BUTTON_NEUTRAL:
        return 1;
      case DialogInterface.BUTTON_POSITIVE:
        return 2;
      default:
        return -1;
    }
  }
}
