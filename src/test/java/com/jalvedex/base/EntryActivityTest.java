/*
 * Drives the hub activity under Robolectric: tab IDs, which tab opens at start-up, tab clicks and
 * their tracking, badges, rotation layout, back and menu handling by the current tab, and start-up
 * with the two AppConfig keys. Each test builds its own hub after setUp has patched the sandbox
 * flag and pointed the app at a fresh server. Tests that change static state (badge labels,
 * AppConfig keys) reset it themselves.
 */
package com.jalvedex.base;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvedex.Host;
import com.jalvedex.Logs;
import com.jalvedex.si.AppConfig;
import com.jalvedex.si.PapayaSdk;
import com.jalvedex.si.Strings;
import com.jalvedex.view.BadgeView;
import com.jalvedex.view.TabBar;
import com.jalvedex.view.TabBarContentView;
import com.jalvedex.view.TabItem;
import com.jalvedex.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
  @Before
  public void setUp() throws Exception {
    // The flag patch must come before any hub is created, because the hub hosts its tabs through
    // LocalActivityManager.
    Host.switchSandboxFlagOff();
    Host.startServer();
  }

  private static TabBarContentView tabs(EntryActivity hub) {
    // The view with ID 3456 is cast to TabBar, the bar these tests inspect.
    return ((TabBar) hub.findViewById(3456)).getTabsView();
  }

  private static String tabUrl(EntryActivity hub) {
    // The current tab's own intent carries its page in init_url.
    return hub.getLocalActivityManager().getCurrentActivity().getIntent().getStringExtra("init_url");
  }

  private static EntryActivity start(String tab, String url) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class);
    // active_tab picks a tab by name and active_tab_url gives its first page.
    intent.putExtra("active_tab", tab).putExtra("active_tab_url", url);
    return Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
  }

  @Test
  public void startsOnTheGameTabWithIconsAtTheBottom() {
    EntryActivity hub = Robolectric.setupActivity(EntryActivity.class);
    // Tab IDs are "papaya" plus the tab index; the default is index 2, the tab found selected
    // below.
    assertEquals("papaya2", hub.getLocalActivityManager().getCurrentId());
    assertEquals(Strings.APP_TAB_URL, tabUrl(hub));
    TabBarContentView tabs = tabs(hub);
    assertEquals(5, tabs.getTabCount());
    for (int i = 0; i < 5; i++) {
      TabItem item = tabs.getTabItem(i);
      assertNotNull(item.getImageView().getDrawable());
      assertEquals(View.GONE, item.getTextView().getVisibility());
      assertEquals(i == 2, item.isSelected());
    }
    RelativeLayout.LayoutParams bar = (RelativeLayout.LayoutParams) hub.findViewById(3456).getLayoutParams();
    // A nonzero rule value means the bar is pinned to the bottom in portrait.
    assertNotEquals(0, bar.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
  }

  @Test
  public void opensTheNamedTabOnItsUrl() {
    EntryActivity hub = start("friends", "static_friends?from=x");
    assertEquals("papaya3", hub.getLocalActivityManager().getCurrentId());
    assertEquals("static_friends?from=x", tabUrl(hub));
    // An unknown tab name falls back to the default tab, papaya2.
    assertEquals("papaya2", start("nowhere", "static_x").getLocalActivityManager().getCurrentId());
  }

  @Test
  public void tappingATabStartsItOnceAndTracksTheClick() {
    EntryActivity hub = Robolectric.setupActivity(EntryActivity.class);
    TabBarContentView tabs = tabs(hub);
    tabs.getTabItem(0).performClick();
    Activity home = hub.getLocalActivityManager().getCurrentActivity();
    assertEquals("papaya0", hub.getLocalActivityManager().getCurrentId());
    assertEquals("static_home", tabUrl(hub));
    assertTrue(tabs.getTabItem(0).isSelected());
    assertFalse(tabs.getTabItem(2).isSelected());
    assertTrue(Logs.of("EventTracker").contains("event client_menu_bar/click_button_home/null/0"));
    tabs.getTabItem(0).performClick();
    // A second tap on the selected tab keeps the same activity instead of starting another.
    assertSame(home, hub.getLocalActivityManager().getCurrentActivity());
  }

  @Test
  public void badgesFollowTheSdkLabelUnlessALocalValueIsSet() {
    ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class).setup();
    EntryActivity hub = controller.get();
    BadgeView badge = tabs(hub).getTabItem(3).getBadgeView();
    PapayaSdk.getTabBadgeValues().setLabel("friends", "3");
    // The label reaches the badge at once, without refreshBadgeValues.
    assertEquals("3", badge.getText().toString());
    assertEquals(View.VISIBLE, badge.getVisibility());
    hub.setLocalBadgeValue("friends", "new");
    hub.refreshBadgeValues();
    assertEquals("new", badge.getText().toString());
    // Clearing the local value falls back to the SDK label after a refresh.
    hub.setLocalBadgeValue("friends", null);
    hub.refreshBadgeValues();
    assertEquals("3", badge.getText().toString());
    PapayaSdk.getTabBadgeValues().setLabel("friends", "");
    assertEquals(View.GONE, badge.getVisibility());
    controller.pause().stop().destroy();
    PapayaSdk.getTabBadgeValues().setLabel("friends", "9");
    // After destroy the hub no longer follows labels, so the badge stays hidden.
    assertEquals(View.GONE, badge.getVisibility());
    // PapayaSdk's labels are static, so the test clears them for the tests that follow.
    PapayaSdk.getTabBadgeValues().setLabel("friends", null);
  }

  @Test
  public void rotatingMovesTheBarAndShowsSeparatorsBetweenTabs() {
    ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class).setup();
    EntryActivity hub = controller.get();
    RuntimeEnvironment.setQualifiers("+land");
    // The qualifiers change the resources' configuration; configurationChange then delivers it to
    // the activity the way a rotation would.
    controller.configurationChange(hub.getResources().getConfiguration());
    View bar = hub.findViewById(3456);
    RelativeLayout.LayoutParams barLps = (RelativeLayout.LayoutParams) bar.getLayoutParams();
    RelativeLayout.LayoutParams pageLps = (RelativeLayout.LayoutParams) hub.contentView.getLayoutParams();
    assertNotEquals(0, barLps.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
    // The page's content view is laid out to the left of the bar (ID 3456).
    assertEquals(3456, pageLps.getRules()[RelativeLayout.LEFT_OF]);
    TabBarContentView tabs = tabs(hub);
    // A positive width is the fixed landscape width set by TabBar instead of MATCH_PARENT, which
    // is negative.
    assertTrue(tabs.getLayoutParams().width > 0);
    assertTrue(tabs.getChildAt(0) instanceof TabItem);
    int separators = 0;
    for (int i = 0; i < tabs.getChildCount(); i++) {
      View child = tabs.getChildAt(i);
      // Counts the visible children that are not tabs; in landscape there are 8.
      if (!(child instanceof TabItem) && child.getVisibility() == View.VISIBLE) separators++;
    }
    assertEquals(8, separators);
    RuntimeEnvironment.setQualifiers("+port");
    controller.configurationChange(hub.getResources().getConfiguration());
    barLps = (RelativeLayout.LayoutParams) bar.getLayoutParams();
    assertNotEquals(0, barLps.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    // Back in portrait, the child after the first tab is hidden again.
    assertEquals(View.GONE, tabs.getChildAt(1).getVisibility());
  }

  @Test
  public void backAndMenuGoToTheCurrentTabFirst() {
    EntryActivity hub = Robolectric.setupActivity(EntryActivity.class);
    WebActivity tab = (WebActivity) hub.getLocalActivityManager().getCurrentActivity();
    tab.openUrl("static_second");
    // The hub passes back to the current tab, which pops its second page and consumes the key.
    assertTrue(hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertEquals(1, tab.getWebViewController().getHistories().size());
    assertFalse(hub.isFinishing());
    RoboMenu menu = new RoboMenu(hub);
    hub.onPrepareOptionsMenu(menu);
    assertNotNull(menu.findItem(0));
    // Inside the hub the menu has item 0 but not item 2, which is Home on a standalone screen in
    // TitleActivityTest.
    assertNull(menu.findItem(2));
  }

  @Test
  public void appFloodStartsOnlyWithBothKeys() {
    AppConfig.APPFLOOD_APP_KEY = "app";
    Robolectric.setupActivity(EntryActivity.class);
    // With only the app key set, nothing is logged under this tag.
    assertTrue(Logs.of("AppFlood").isEmpty());
    AppConfig.APPFLOOD_SECRET_KEY = "secret";
    Robolectric.setupActivity(EntryActivity.class);
    // The keys are reset before the assertion, so a failure does not leave them set for other
    // tests.
    AppConfig.APPFLOOD_APP_KEY = AppConfig.APPFLOOD_SECRET_KEY = "";
    // The list holds the messages from both starts; only the second start, with both keys, logged
    // one.
    assertEquals(1, Logs.of("AppFlood").size());
  }
}
