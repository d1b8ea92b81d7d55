/*
 * Checks the two script interfaces pages reach under '_papaya_script': ExternalWebActivity's, for
 * pages opened outside the app's own screen, and the one WebViewController installs on a
 * WebActivity's pages. setUp starts the test server, opens a WebActivity on static_a and waits for
 * login, since answers such as the user and the friend lists come from the session. Results of the
 * external screen are fed by hand to that WebActivity's onActivityResult under request code 10,
 * the code WebActivityTest sees it started with. Work the bridges hand to the main looper only
 * happens after idle().
 */
package com.jalvedex.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvedex.Host;
import com.jalvedex.Logs;
import com.jalvedex.game.CanvasActivity;
import com.jalvedex.server.PlatformServer;
import com.jalvedex.si.DeviceInfo;
import com.jalvedex.si.PapayaSdk;
import com.jalvedex.si.ResourceIds;
import com.jalvedex.si.Strings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
  private PlatformServer server;
  private WebActivity web;

  @Before
  public void setUp() throws Exception {
    Host.switchSandboxFlagOff();
    server = Host.startServer();
    web = Host.web("static_a").get();
    WebActivityTest.logIn();
  }

  /**
   * Builds and fully sets up an ExternalWebActivity with the given URL in its 'url' extra.
   */
  private static ExternalWebActivity external(String url) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalWebActivity.class).putExtra("url", url);
    return Robolectric.buildActivity(ExternalWebActivity.class, intent).setup().get();
  }

  /**
   * Returns the object registered as the view's JavaScript interface, or null when none was added.
   */
  private static Object bridge(WebView view) {
    return shadowOf(view).getJavascriptInterface("_papaya_script");
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void theExternalScreenLoadsInsideItselfAndHandsBackItsResult() {
    ExternalWebActivity ext = external("https://example.org/a");
    WebView view = (WebView) ext.findViewById(ResourceIds.id("webview"));
    assertEquals("https://example.org/a", shadowOf(view).getLastLoadedUrl());
    // A page off Strings.PAPAYA_DOMAIN gets no script interface.
    assertNull(bridge(view));
    // The second child of the 'webbase' layout is the loading mask: shown when a page starts
    // loading and hidden once it finishes.
    View mask = ((ViewGroup) ext.findViewById(ResourceIds.id("webbase"))).getChildAt(1);
    WebViewClient client = shadowOf(view).getWebViewClient();
    client.onPageStarted(view, "https://example.org/a", (Bitmap) null);
    assertEquals(View.VISIBLE, mask.getVisibility());
    client.onPageFinished(view, "https://example.org/a");
    assertEquals(View.GONE, mask.getVisibility());
    String b = "http://" + Strings.PAPAYA_DOMAIN + "/b";
    // A link to Strings.PAPAYA_DOMAIN is taken over (true) and loaded in the same view, which then
    // carries the interface cast below.
    assertTrue(client.shouldOverrideUrlLoading(view, b));
    assertEquals(b, shadowOf(view).getLastLoadedUrl());
    ((ExternalWebActivity.ScriptInterface) bridge(view)).closeAndRedirect("static_c");
    // closeAndRedirect finishes the external screen only once the looper runs, and its result
    // intent makes the WebActivity open static_c with the session id appended.
    idle();
    assertTrue(ext.isFinishing());
    web.onActivityResult(10, Activity.RESULT_OK, shadowOf(ext).getResultIntent());
    assertTrue(WebActivityTest.shown(web).startsWith("http://" + Strings.PAPAYA_DOMAIN + "/static_c?sid="));
    ext = external(b);
    ((ExternalWebActivity.ScriptInterface) bridge((WebView) ext.findViewById(ResourceIds.id("webview")))).closeAndCallback("done()");
    idle();
    web.onActivityResult(10, Activity.RESULT_OK, shadowOf(ext).getResultIntent());
    assertEquals("javascript:done()", WebActivityTest.shown(web));
    ext = external("https://example.org/a");
    // Back is consumed and closes the external screen.
    assertTrue(ext.onKeyDown(KeyEvent.KEYCODE_BACK, WebActivityTest.BACK));
    assertTrue(ext.isFinishing());
  }

  @Test
  public void theExternalScriptInterfaceAnswersWithRealValues() {
    ExternalWebActivity ext = external("http://" + Strings.PAPAYA_DOMAIN + "/a");
    ExternalWebActivity.ScriptInterface page = (ExternalWebActivity.ScriptInterface) bridge((WebView) ext.findViewById(ResourceIds.id("webview")));
    // DUID must be set, or the equality below would pass on two nulls.
    assertNotNull(DeviceInfo.DUID);
    assertEquals(DeviceInfo.DUID, page.DUID());
    assertEquals(DeviceInfo.ANDROID_ID, page.androidID());
    assertEquals(Strings.APP_IDENTIFIER, page.identifier());
    assertEquals(Strings.LANGUAGE, page.language());
    assertEquals(Strings.VERSION, page.version());
    // The expected user and friend values come from the session the test server set up at login.
    assertEquals(6, page.model());
    assertEquals(1, page.userId());
    assertEquals("Alice", page.userNickname());
    // isFriend_ answers 1 or 0 rather than a boolean; user 3 is a friend and 7 is not.
    assertEquals(1, page.isFriend_(3));
    assertEquals(0, page.isFriend_(7));
    // The list is a flat JSON array of alternating id and nickname; the argument changes which
    // friends are listed: 0 gives both, 1 gives only id 2.
    assertEquals("[2,\"Carol\",3,\"Bob\"]", page.listFriends_(0));
    assertEquals("[2,\"Carol\"]", page.listFriends_(1));
    // Tracking calls are read from the 'EventTracker' log after idling the looper, the event as
    // category/action/label/value.
    page.ga_track_event("c", "a", "l", 4);
    page.ga_track_page("p");
    idle();
    assertTrue(Logs.of("EventTracker").contains("event c/a/l/4"));
    assertTrue(Logs.of("EventTracker").contains("page p"));
  }

  @Test
  public void thePageBridgeAnswersFromTheSessionAndRunsTheTasks() throws Exception {
    WebViewController.ScriptInterface page = (WebViewController.ScriptInterface) bridge(web.getWebViewController().getTopWebView());
    // The page bridge uses the same session: 2 is a friend, the user's own id 1 is not, and its
    // list puts Bob before Carol, unlike the external interface.
    assertEquals(1, page.isFriend_(2));
    assertEquals(0, page.isFriend_(1));
    assertEquals("[3,\"Bob\",2,\"Carol\"]", page.listFriends_());
    // A null label is logged as the text 'null'.
    page.ga_track_event("c", "b", null, 1);
    page.ga_track_page("q");
    idle();
    assertTrue(Logs.of("EventTracker").contains("event c/b/null/1"));
    assertTrue(Logs.of("EventTracker").contains("page q"));
    // addIMAccount reaches the server asynchronously, so the test waits for the first record
    // before reading it.
    page.addIMAccount(1, "im-id", "token");
    Host.waitFor(() -> !server.imAccounts().isEmpty());
    assertEquals("1:1:im-id:token", server.imAccounts().get(0));
    // launchApp needs the package to have a launcher activity, so one is registered with an
    // ACTION_MAIN, CATEGORY_LAUNCHER filter in the shadow package manager; the started intent then
    // targets that component.
    ComponentName other = new ComponentName("org.example.other", "org.example.other.Main");
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, launcher);
    page.launchApp("org.example.other");
    idle();
    assertEquals(other, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    page.startGame();
    idle();
    assertEquals(CanvasActivity.class.getName(),
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    // The sid is captured before tryLogin so the wait can detect the new session; finishLogin then
    // closes the WebActivity.
    final String sid = PapayaSdk.getSession().getSid();
    page.tryLogin();
    Host.waitFor(() -> !sid.equals(PapayaSdk.getSession().getSid()));
    page.finishLogin();
    idle();
    assertTrue(web.isFinishing());
  }
}
