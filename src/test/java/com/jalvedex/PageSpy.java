/*
 * Records each script before passing it on, so the page still runs it and tests can read scripts
 * afterwards.
 */
package com.jalvedex;

import android.app.Activity;

import com.jalvedex.si.AppWebView;

import java.util.ArrayList;
import java.util.List;

/** A page that keeps each script the app runs on it. */
public class PageSpy extends AppWebView {
  public final List<String> scripts = new ArrayList<String>();

  public PageSpy(Activity owner) {
    // The owner serves as both the context and the owner activity.
    super(owner, owner);
  }

  @Override
  public void callJS(String script) {
    scripts.add(script);
    super.callJS(script);
  }
}
