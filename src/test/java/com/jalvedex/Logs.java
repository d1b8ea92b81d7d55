/*
 * Reads Robolectric's captured log for one tag and returns only the message texts, in logged
 * order; a tag with no messages gives an empty list.
 */
package com.jalvedex;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

public final class Logs {
  /** The messages logged under tag so far. */
  public static List<String> of(String tag) {
    List<String> messages = new ArrayList<String>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
    return messages;
  }
}
