/*
 * Tests WebActivity's page stack, lifecycle and routing against the test server: setUp opens
 * static_a, and start() opens further activities from intent extras such as init_url,
 * extra_require_sid, extra_backable and extra_support_menu. The package-private BACK event,
 * shown() and logIn() are shared with the other web tests. shown() reads the top web view's last
 * loaded URL, which is how every test sees both page loads and scripts, since scripts are loaded
 * as javascript: URLs.
 */
package com.jalvedex.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import com.jalvedex.Host;
import com.jalvedex.si.AppWebView;
import com.jalvedex.si.PapayaSdk;
import com.jalvedex.si.Strings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
  static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
  private ActivityController<WebActivity> controller;
  private WebActivity web;

  @Before
  public void setUp() throws Exception {
    Host.switchSandboxFlagOff();
    Host.startServer();
    controller = Host.web("static_a");
    web = controller.get();
  }

  static String shown(WebActivity web) {
    return shadowOf(web.getWebViewController().getTopWebView()).getLastLoadedUrl();
  }

  /**
   * Waits for the connection to replace the session id; String.valueOf turns a missing sid into
   * "null" so the comparison works before the first login.
   */
  static void logIn() throws Exception {
    final String old = String.valueOf(PapayaSdk.getSession().getSid());
    PapayaSdk.connection.start();
    Host.waitFor(() -> !old.equals(String.valueOf(PapayaSdk.getSession().getSid())));
  }

  /**
   * setClass points any intent at WebActivity, so callers only add extras.
   */
  private static WebActivity start(Intent intent) {
    return Robolectric.buildActivity(WebActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), WebActivity.class))
        .setup().get();
  }

  @Test
  public void loadsTheInitUrlFromThePlatformWithTheSid() throws Exception {
    assertSame(web.getWebViewController().getContentLayout(), web.getWebViewController().getTopWebView().getParent());
    // Login comes first so the expected URL can include the live sid.
    logIn();
    String page = "http://" + Strings.PAPAYA_DOMAIN + "/static_b";
    // A relative init_url is resolved against Strings.PAPAYA_DOMAIN and gets ?sid= appended unless
    // extra_require_sid is false.
    assertEquals(page + "?sid=" + PapayaSdk.getSession().getSid(), shown(start(new Intent().putExtra("init_url", "static_b"))));
    assertEquals(page, shown(start(new Intent().putExtra("init_url", "static_b").putExtra("extra_require_sid", false))));
  }

  @Test
  public void backPopsPagesThenLeaves() {
    AppWebView first = web.getWebViewController().getTopWebView();
    // Opening a page hides the one below rather than removing it, so back can show it again.
    web.openUrl("static_b");
    assertEquals(View.GONE, first.getVisibility());
    assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
    assertEquals(1, web.getWebViewController().getHistories().size());
    assertEquals(View.VISIBLE, first.getVisibility());
    assertFalse(web.isFinishing());
    // With one page left, back finishes the activity.
    assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
    assertTrue(web.isFinishing());
    // With extra_backable and extra_support_menu false, back and menu are consumed (true) without
    // finishing.
    WebActivity stuck = start(new Intent().putExtra("init_url", "static_a").putExtra("extra_backable", false).putExtra("extra_support_menu", false));
    assertTrue(stuck.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
    assertTrue(stuck.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    assertFalse(stuck.isFinishing());
    WebActivity other = start(new Intent().putExtra("init_url", "static_a"));
    other.openUrl("static_b");
    // priaBack(0) finishes the activity even with two pages on the stack, unlike the back key.
    other.priaBack(0);
    assertTrue(other.isFinishing());
  }

  @Test
  public void scriptsLifecycleAndRotationReachThePages() {
    AppWebView page = web.getWebViewController().getTopWebView();
    web.getWebViewController().callJS("f()");
    assertEquals("javascript:f()", shown(web));
    controller.pause();
    assertTrue(shadowOf(page).wasOnPauseCalled());
    controller.resume();
    assertTrue(shadowOf(page).wasOnResumeCalled());
    Configuration landscape = new Configuration(web.getResources().getConfiguration());
    landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
    controller.configurationChange(landscape);
    // The new orientation reaches the page as onOrientationChanged(2), 2 being
    // Configuration.ORIENTATION_LANDSCAPE.
    assertTrue(shown(web).contains("onOrientationChanged(2)"));
    controller.pause().stop().destroy();
    assertTrue(shadowOf(page).wasDestroyCalled());
  }

  @Test
  public void anExternalUrlOpensTheExternalScreen() {
    // A URL off the app's domain starts ExternalWebActivity for result under request 10, with the
    // URL in its 'url' extra.
    web.openUrl("https://example.org/pay");
    ShadowActivity.IntentForResult next = shadowOf(web).getNextStartedActivityForResult();
    assertEquals(10, next.requestCode);
    assertEquals(ExternalWebActivity.class.getName(), next.intent.getComponent().getClassName());
    assertEquals("https://example.org/pay", next.intent.getStringExtra("url"));
  }
}
