/*
 * Refreshes an EntryActivity's badges whenever the label of any tab changes.
 */
package com.jalvedex.si;

import com.jalvedex.base.EntryActivity;

public class EntryBadgeMonitor implements ValueMonitor<BadgeValues> {
  private EntryActivity activity;

  public EntryBadgeMonitor(EntryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onValueChanged(BadgeValues values) {
    activity.refreshBadgeValues();
  }
}
