/*
 * Holds one history entry's URL and its web view: openWebView creates the view through the
 * controller and starts the load, and freeWebView detaches and destroys it, leaving the entry with
 * no view.
 */
package com.jalvedex.si;

import android.webkit.WebSettings;

import com.jalvedex.web.WebViewController;

/** One page of a WebViewController's history and the web view that shows it. */
public class WebHistoryItem {
  private String url;
  private AppWebView webView;

  public String getURL() {
    return url;
  }

  public AppWebView getWebView() {
    return webView;
  }

  /** Shows url in a new web view of the controller; fromCache false loads it fresh from the server. */
  public void openWebView(WebViewController controller, String url, boolean fromCache) {
    this.url = url;
    webView = controller.createWebView();
    webView.getSettings().setCacheMode(fromCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    webView.loadUrl(url);
  }

  public void freeWebView() {
    // Repeated or early calls do nothing, because the field is cleared once the view is destroyed.
    if (webView == null) return;
    ViewUtils.removeFromSuperView(webView);
    webView.destroy();
    webView = null;
  }
}
