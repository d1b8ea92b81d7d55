/*
 * Keeps a weak reference to each uploading WebActivity under its hash code. When a dispatchable
 * connection ends, it splits the upload id to find the activity and the code. An answer that fails
 * to parse becomes a failure both for the activity and for the connection's delegate.
 */
package com.jalvedex.si;

import com.jalvedex.web.WebActivity;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Hands each photo upload's outcome to the WebActivity that started it. An upload's id is
 * "<hashCode of the activity>-<code>", sent with the photo and given back in the answer.
 */
public final class UploadManager {
  /**
   * Weak references let a finished activity be collected; its lookup then gives null and the
   * outcome is dropped.
   */
  private static final HashMap<Integer, WeakReference<WebActivity>> uploading = new HashMap<Integer, WeakReference<WebActivity>>();

  public static void startUploading(WebActivity activity) {
    uploading.put(activity.hashCode(), new WeakReference<WebActivity>(activity));
  }

  static void dispatch(HttpConnection connection) {
    String id = (String) ((PostConnection) connection).params.get("id");
    int photoId = 0;
    if (connection.response != null) {
      try {
        JSONObject answer = new JSONObject(connection.response);
        // The id in the answer replaces the id that was sent.
        id = answer.getString("id");
        photoId = answer.getInt("photoid");
      } catch (Exception e) {
        Logger.w(e, "Bad upload answer %s", connection.response);
        // Clearing response also makes HttpConnection report the connection as failed.
        connection.response = null;
      }
    }
    // lastIndexOf finds the last dash, so a negative hash code works: "-12345-7" gives key -12345
    // and code 7.
    int dash = id == null ? -1 : id.lastIndexOf('-');
    // No dash, or a dash at index 0, means no activity is found.
    WeakReference<WebActivity> ref = dash > 0 ? uploading.get(StringUtils.intValue(id.substring(0, dash), 0)) : null;
    WebActivity activity = ref == null ? null : ref.get();
    if (activity == null) return;
    // A code that is not a number becomes 0.
    int code = StringUtils.intValue(id.substring(dash + 1), 0);
    if (connection.response != null) {
      activity.onImageUploaded(code, photoId);
    } else {
      activity.onImageUploadFailed(code);
    }
  }
}
