/*
 * Registered for Activity, so every shadowed activity's getParent goes through this override.
 */
package com.jalvedex;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: Robolectric's ShadowActivity answers getParent() from a field of its own that
 * LocalActivityManager never sets, so a tab's activity would not see EntryActivity as its parent.
 * This answers the parent that the framework gave the activity.
 */
@Implements(Activity.class)
public class ActivityParentShadow extends ShadowActivity {
  @Implementation
  @Override
  protected Activity getParent() {
    // Reads Activity's own mParent field on the real instance by reflection; an activity started
    // on its own gets null.
    return ReflectionHelpers.getField(realActivity, "mParent");
  }
}
