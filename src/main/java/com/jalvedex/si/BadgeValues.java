/*
 * Holds one label per tab name and tells the registered monitors after each change. Each monitor
 * is added only once and receives the whole object, so it reads back whatever labels it needs.
 */
package com.jalvedex.si;

import java.util.ArrayList;
import java.util.HashMap;

/** The SDK's badge label of each tab; setting one tells the monitors. */
public class BadgeValues {
  private final HashMap<String, String> labels = new HashMap<String, String>();
  private final ArrayList<ValueMonitor<BadgeValues>> monitors = new ArrayList<ValueMonitor<BadgeValues>>();

  public void registerMonitor(ValueMonitor<BadgeValues> monitor) {
    if (!monitors.contains(monitor)) monitors.add(monitor);
  }

  public void unregisterMonitor(ValueMonitor<BadgeValues> monitor) {
    monitors.remove(monitor);
  }

  public String getLabel(String tab, String def) {
    String label = labels.get(tab);
    // A label stored as null also gives def.
    return label == null ? def : label;
  }

  public void setLabel(String tab, String label) {
    labels.put(tab, label);
    // Iterates a copy, so a monitor may unregister itself while being told.
    for (ValueMonitor<BadgeValues> monitor : new ArrayList<ValueMonitor<BadgeValues>>(monitors)) {
      monitor.onValueChanged(this);
    }
  }
}
