/*
 * Exercises TitleActivity and its WebActivity subclass: title text and back handling on their own
 * and inside the hub, the options menu and what each item starts, refresh, returning to a game and
 * the remote-debug dialog. setUp starts a server and a WebActivity on "static_a". select fires a
 * menu item by ID and returns the intent it started, so most tests read the next screen from that.
 */
package com.jalvedex.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvedex.Host;
import com.jalvedex.Logs;
import com.jalvedex.game.CanvasActivity;
import com.jalvedex.si.AppConfig;
import com.jalvedex.si.AppWebView;
import com.jalvedex.si.ResourceIds;
import com.jalvedex.si.Strings;
import com.jalvedex.social.PPYSNSRegion;
import com.jalvedex.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TitleActivityTest {
  private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
  private WebActivity web;

  @Before
  public void setUp() throws Exception {
    Host.switchSandboxFlagOff();
    Host.startServer();
    web = Host.web("static_a").get();
  }

  private Intent select(int id) {
    web.onMenuItemSelected(0, new RoboMenuItem(id));
    // Only activities started through web are seen; the result is null when the item started none.
    return shadowOf(web).getNextStartedActivity();
  }

  @Test
  public void onItsOwnItShowsTheHintedTitleAndBackFinishes() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitleActivity.class).putExtra("hinted_title", "Hi");
    TitleActivity screen = Robolectric.buildActivity(TitleActivity.class, intent).setup().get();
    // Started on its own, the screen shows the hinted_title extra in its custom_title view.
    assertEquals("Hi", ((TextView) screen.findViewById(ResourceIds.id("custom_title"))).getText().toString());
    assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
    // Back is consumed and finishes the screen.
    assertTrue(screen.isFinishing());
    screen = Robolectric.setupActivity(TitleActivity.class);
    // Without the extra, the title is Strings.DEFAULT_TITLE.
    assertEquals(Strings.DEFAULT_TITLE, ((TextView) screen.findViewById(ResourceIds.id("custom_title"))).getText().toString());
  }

  @Test
  public void insideTheHubItShowsOnlyItsLayoutAndLeavesBackToTheHub() {
    EntryActivity hub = Robolectric.setupActivity(EntryActivity.class);
    TitleActivity tab = (TitleActivity) hub.getLocalActivityManager().getCurrentActivity();
    assertNull(tab.findViewById(ResourceIds.id("custom_title")));
    // Inside the hub there is no custom title, and back is left unconsumed so the hub handles it.
    assertFalse(tab.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
    assertFalse(tab.isFinishing());
  }

  @Test
  public void theMenuIsRebuiltEachTimeItOpens() {
    RoboMenu menu = new RoboMenu(web);
    web.onPrepareOptionsMenu(menu);
    // The items are Home (2), Get papayas (3), Refresh (0) and Feedback (6).
    assertEquals(4, menu.size());
    assertEquals("Home", menu.findItem(2).getTitle().toString());
    assertNotNull(menu.findItem(2).getIcon());
    assertEquals("Get papayas", menu.findItem(3).getTitle().toString());
    assertEquals("Refresh", menu.findItem(0).getTitle().toString());
    assertEquals("Feedback", menu.findItem(6).getTitle().toString());
    ActivityController<CanvasActivity> game = Robolectric.buildActivity(CanvasActivity.class).setup();
    web.onPrepareOptionsMenu(menu);
    // The game is destroyed after the menu is prepared, so its presence at prepare time alone
    // decides the second menu.
    game.pause().stop().destroy();
    // Still 4 items: the same menu is cleared and rebuilt, with Back to game (7) in place of Home.
    assertEquals(4, menu.size());
    assertNull(menu.findItem(2));
    assertEquals("Back to game", menu.findItem(7).getTitle().toString());
  }

  @Test
  public void homeFinishesTheScreensAndOpensTheHomeTab() {
    TitleActivity other = Robolectric.setupActivity(TitleActivity.class);
    Intent next = select(2);
    // Home finishes every TitleActivity shown, including one not in front, and opens the hub on
    // the home tab.
    assertTrue(web.isFinishing());
    assertTrue(other.isFinishing());
    assertEquals(EntryActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("home", next.getStringExtra("active_tab"));
    assertEquals("static_home", next.getStringExtra("active_tab_url"));
    assertTrue(Logs.of("EventTracker").contains("event client_system_menu/click_button_home/null/0"));
  }

  @Test
  public void menuItemsOpenTheirPages() {
    assertEquals("static_getpapayas", select(3).getStringExtra("init_url"));
    AppConfig.PAPAYA_REGION = PPYSNSRegion.CHINA;
    Intent next = select(3);
    // The region is a static setting, so it is restored before the assertions to keep it from
    // leaking into later tests.
    AppConfig.PAPAYA_REGION = PPYSNSRegion.GLOBAL;
    assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("static_getpapayasv2", next.getStringExtra("init_url"));
    // Each menu ID maps to the init_url of the WebActivity it starts.
    assertEquals("static_feedback", select(6).getStringExtra("init_url"));
    assertEquals("static_more", select(1).getStringExtra("init_url"));
    assertEquals("static_pria143", select(4).getStringExtra("init_url"));
    assertTrue(Logs.of("EventTracker").contains("event client_system_menu/click_button_getpapayas/null/0"));
    assertTrue(Logs.of("EventTracker").contains("event client_system_menu/click_button_feedback/null/0"));
  }

  @Test
  public void refreshReopensTheTopPageInAFreshWebView() {
    AppWebView old = web.getWebViewController().getTopWebView();
    String url = shadowOf(old).getLastLoadedUrl();
    select(0);
    AppWebView top = web.getWebViewController().getTopWebView();
    assertNotSame(old, top);
    // The new web view loads the same URL, and the old one is destroyed.
    assertEquals(url, shadowOf(top).getLastLoadedUrl());
    assertTrue(shadowOf(old).wasDestroyCalled());
    assertTrue(Logs.of("EventTracker").contains("event client_system_menu/click_button_refresh/null/0"));
  }

  @Test
  public void backToGameBringsTheGameForward() {
    ActivityController<CanvasActivity> game = Robolectric.buildActivity(CanvasActivity.class).setup();
    web.onMenuItemSelected(0, new RoboMenuItem(7));
    game.pause().stop().destroy();
    // The game's intent is read from the application's shadow rather than from web's.
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(CanvasActivity.class.getName(), next.getComponent().getClassName());
    // The game is also told of the back through its engine, as the CanvasActivity log shows.
    assertTrue(Logs.of("CanvasActivity").contains("engine call onback"));
  }

  @Test
  public void remoteDebugStoresTheAddressAndLoadsTheScript() {
    select(5);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    EditText address = (EditText) shadowOf(dialog).getView();
    // The dialog's text field starts with the current AppWebView.WEINRE_HOST.
    assertEquals(AppWebView.WEINRE_HOST, address.getText().toString());
    address.setText("localhost:9090");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling the main looper runs any work the button posted before the checks.
    shadowOf(Looper.getMainLooper()).idle();
    // WEINRE_HOST is static, so the new address stays for later screens.
    assertEquals("localhost:9090", AppWebView.WEINRE_HOST);
    String script = shadowOf(web.getWebViewController().getTopWebView()).getLastLoadedUrl();
    // The top page is then pointed at the target script on that host.
    assertTrue(script, script.contains("http://localhost:9090/target/target-script-min.js"));
  }
}
