/*
 * Region values; under CHINA the Get papayas menu item opens a different page.
 */
package com.jalvedex.social;

public enum PPYSNSRegion {
  GLOBAL, CHINA
}
