/*
 * A WebView that remembers the screen owning it and runs JavaScript in its page. callJS loads a
 * javascript: URL, and noWarnCallJS wraps the call so that a missing function or a thrown error
 * stays silent. enableRemoteDebug appends a script tag to the page body.
 */
package com.jalvedex.si;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/** The app's web view: a page of the platform server with its owner screen. */
public class AppWebView extends WebView {
  /** host[:port] of the remote debug (weinre) server. */
  public static String WEINRE_HOST = "localhost:8080";
  private Activity ownerActivity;

  public AppWebView(Context context, Activity ownerActivity) {
    super(context);
    this.ownerActivity = ownerActivity;
  }

  public Activity getOwnerActivity() {
    return ownerActivity;
  }

  public void callJS(String script) {
    // Goes through loadUrl, so the script runs in whatever page is loaded at that moment.
    loadUrl("javascript:" + script);
  }

  /** Runs script only when the page defines function. */
  public void noWarnCallJS(String function, String script) {
    // For function "onShow" and script "onShow(1)", this runs "try { if (typeof(onShow) ==
    // 'function') onShow(1); } catch (e) {}".
    callJS(StringUtils.format("try { if (typeof(%s) == 'function') %s; } catch (e) {}", function, script));
  }

  /** Loads the debug server's target script into the page. */
  public void enableRemoteDebug() {
    // The host is escaped before it is placed inside the quoted script source.
    callJS("var s = document.createElement('script'); s.src = 'http://" + WebUtils.escapeJS(WEINRE_HOST)
        + "/target/target-script-min.js'; document.body.appendChild(s);");
  }
}
