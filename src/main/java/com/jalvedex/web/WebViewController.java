/*
 * Keeps a stack of web views in one FrameLayout: the last history entry is the only visible page,
 * and earlier ones stay alive but hidden so going back restores them as they were. initialize must
 * run first to build the layout and mask. setOwnerActivity must come before any page opens,
 * because web views and external links use it. openUrl adds the sid, hides the current top and
 * pushes a new entry. onBackClicked and close free views from the top down. Pages reach native
 * code through ScriptInterface.
 */
package com.jalvedex.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jalvedex.si.AppWebView;
import com.jalvedex.si.PapayaSdk;
import com.jalvedex.si.StringUtils;
import com.jalvedex.si.ViewUtils;
import com.jalvedex.si.WebHistoryItem;
import com.jalvedex.si.WebUtils;
import com.jalvedex.view.MaskLoadingView;

import java.util.LinkedList;

/**
 * The pages of a web screen: a history of web views, the top one shown, with a loading mask over
 * them. The first page opens on the first resume, once the owner and the sid setting are known.
 */
public class WebViewController {
  private Context context;
  private String initUrl;
  private Activity ownerActivity;
  /**
   * True by default, so pages carry the sid unless the owner turns it off before they open.
   */
  private boolean requireSid = true;
  private FrameLayout contentLayout;
  private MaskLoadingView loadingView;
  /**
   * The last element is the top page; every other entry's web view is kept but set to GONE.
   */
  private LinkedList<WebHistoryItem> histories = new LinkedList<WebHistoryItem>();

  public void initialize(Context context, String initUrl) {
    this.context = context;
    this.initUrl = initUrl;
    contentLayout = new FrameLayout(context);
    loadingView = new MaskLoadingView(context, 1, 0);
    loadingView.setVisibility(View.GONE);
    // The mask is added first and stays the last child, because createWebView inserts each page
    // below it.
    contentLayout.addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }

  public void setOwnerActivity(Activity ownerActivity) {
    this.ownerActivity = ownerActivity;
  }

  /** When true, the session's sid is added to the platform server's pages. */
  public void setRequireSid(boolean requireSid) {
    this.requireSid = requireSid;
  }

  public FrameLayout getContentLayout() {
    return contentLayout;
  }

  /**
   * Returns the live list, not a copy, so a caller's changes alter the controller's history.
   */
  public LinkedList<WebHistoryItem> getHistories() {
    return histories;
  }

  public AppWebView getTopWebView() {
    return histories.isEmpty() ? null : histories.getLast().getWebView();
  }

  /** A new web view on top of the others, under the loading mask, with the page's script interface. */
  public AppWebView createWebView() {
    AppWebView webView = new AppWebView(context, ownerActivity);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      // A link off the platform opens in ExternalWebActivity, away from this view's script interface.
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load the link itself.
        if (!ExternalWebActivity.isExternalUrl(url)) return false;
        openUrl(url);
        return true;
      }
    });
    webView.addJavascriptInterface(new ScriptInterface(), "_papaya_script");
    // Index childCount - 1 puts the view just under the loading mask and above every older page.
    contentLayout.addView(webView, contentLayout.getChildCount() - 1,
        new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    return webView;
  }

  /**
   * Pushes a page: a page name or a URL of the platform server (every URL that is not external,
   * so each gets the sid). An external URL opens ExternalWebActivity instead, for request 10.
   */
  public void openUrl(String url) {
    if (ExternalWebActivity.isExternalUrl(url)) {
      // Request code 10 identifies this result in the owner's onActivityResult; nothing is pushed
      // onto the history.
      ownerActivity.startActivityForResult(new Intent(ownerActivity, ExternalWebActivity.class).putExtra("url", url), 10);
      return;
    }
    String full = WebUtils.createURL(url).toString();
    String sid = PapayaSdk.getSession().getSid();
    if (requireSid && StringUtils.isNotEmpty(sid)) {
      full += (full.indexOf('?') < 0 ? "?" : "&") + "sid=" + sid;
    }
    // The old top is only hidden, not destroyed, so onBackClicked can show it again with its page
    // state.
    if (!histories.isEmpty()) histories.getLast().getWebView().setVisibility(View.GONE);
    WebHistoryItem item = new WebHistoryItem();
    histories.add(item);
    item.openWebView(this, full, true);
  }

  public void callJS(String script) {
    AppWebView webView = getTopWebView();
    if (webView != null) webView.callJS(script);
  }

  /** Pops the top page; false when only one is left. */
  public boolean onBackClicked() {
    // Keeps the first page: with one entry or none, the owner handles back itself.
    if (histories.size() <= 1) return false;
    histories.removeLast().freeWebView();
    getTopWebView().setVisibility(View.VISIBLE);
    return true;
  }

  public void showLoading() {
    loadingView.setVisibility(View.VISIBLE);
  }

  public void hideLoading() {
    loadingView.setVisibility(View.GONE);
  }

  /** Tells the page the new Configuration orientation, when it listens for it. */
  public void onOrientationChanged(int orientation) {
    AppWebView webView = getTopWebView();
    // For example, landscape (Configuration code 2) calls onOrientationChanged(2) in the page.
    if (webView != null) webView.noWarnCallJS("onOrientationChanged", StringUtils.format("onOrientationChanged(%d)", orientation));
  }

  public void onPause() {
    AppWebView webView = getTopWebView();
    // Only the visible page is paused; hidden pages in the history are not.
    if (webView != null) webView.onPause();
  }

  public void onResume() {
    // Only the first resume opens initUrl, because later resumes find the history non-empty. After
    // close the history is empty again, so initUrl is reopened.
    if (histories.isEmpty() && initUrl != null) openUrl(initUrl);
    AppWebView webView = getTopWebView();
    if (webView != null) webView.onResume();
  }

  /**
   * Frees every page from the top down and leaves the history empty.
   */
  public void close() {
    while (!histories.isEmpty()) histories.removeLast().freeWebView();
  }

  /** The page's _papaya_script: each call runs one of the package's tasks on the main thread. */
  public static final class ScriptInterface {
    public final void ga_track_event(String category, String action, String label, int value) {
      // Bridge calls arrive on a WebView thread, not the main one; the void methods return at once
      // and their task runs later.
      ViewUtils.runInHandlerThread(new TrackEventTask(category, action, label, value));
    }

    public final void ga_track_page(String page) {
      ViewUtils.runInHandlerThread(new TrackPageTask(page));
    }

    public final int isFriend_(int userID) {
      // Waits for the main-thread task and casts its Object result to Integer; the second argument
      // is an Integer 0 of that same type.
      return ((Integer) ViewUtils.callInHandlerThread(new FriendCheckTask(userID), Integer.valueOf(0))).intValue();
    }

    public final String listFriends_() {
      return (String) ViewUtils.callInHandlerThread(new FriendListTask(), "[]");
    }

    public final void addIMAccount(int type, String id, String token) {
      ViewUtils.runInHandlerThread(new AddImAccountTask(type, id, token));
    }

    public final void launchApp(String packageName) {
      ViewUtils.runInHandlerThread(new LaunchAppTask(packageName));
    }

    public final void startGame() {
      ViewUtils.runInHandlerThread(new StartGameTask());
    }

    public final void tryLogin() {
      ViewUtils.runInHandlerThread(new TryLoginTask());
    }

    public final void finishLogin() {
      ViewUtils.runInHandlerThread(new FinishLoginTask());
    }
  }
}
