/*
 * Runs the main tabbed screen: a tab bar plus one embedded child activity per tab, driven through
 * the ActivityGroup's LocalActivityManager. onCreate fills a static tab table and builds a
 * RelativeLayout with the tab bar along the bottom (portrait) or the right edge (landscape). It
 * then shows the tab named by the launching intent's "active_tab" extra. Every tab tap goes
 * through setCurrentTab, which starts or brings back that tab's child and swaps the child window's
 * decor view in beside the tab bar. Key presses, menus and configuration changes are forwarded to
 * the current child. Each tab's badge text comes from a local override first, then from the SDK's
 * shared badge values, which this activity monitors from onCreate until finish or onDestroy.
 */
package com.jalvedex.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;

import com.jalvedex.appflood.AppFlood;
import com.jalvedex.si.AppConfig;
import com.jalvedex.si.ActivityHelper;
import com.jalvedex.si.BadgeValues;
import com.jalvedex.si.EntryBadgeMonitor;
import com.jalvedex.si.EventTracker;
import com.jalvedex.si.PapayaSdk;
import com.jalvedex.si.StringUtils;
import com.jalvedex.si.Strings;
import com.jalvedex.si.ValueMonitor;
import com.jalvedex.si.ViewUtils;
import com.jalvedex.view.TabBar;
import com.jalvedex.view.TabBarContentView;
import com.jalvedex.web.WebActivity;

import java.util.HashMap;

public class EntryActivity extends ActivityGroup {
  /**
   * Number of tabs that are built and badged; onCreate and refreshBadgeValues loop over indexes 0
   * to tabCount-1, so each of those indexes needs an entry in tabs and in tabNameByIndex.
   */
  public static int tabCount = 5;
  /**
   * Name-to-index and index-to-name maps must stay inverses of each other: getTabIndex reads the
   * first and refreshBadgeValues the second.
   */
  private static HashMap<String, Integer> tabIndexByName = new HashMap<String, Integer>(tabCount);
  private static HashMap<Integer, String> tabNameByIndex = new HashMap<Integer, String>(tabCount);
  /**
   * Analytics action sent under category "client_menu_bar" when a tab is tapped, keyed by tab
   * index.
   */
  public static final HashMap<Integer, String> tabClickEventByIndex = new HashMap<Integer, String>(tabCount);
  
  static {
    tabIndexByName.put("home", 0);
    tabIndexByName.put("circle", 1);
    tabIndexByName.put("game", 2);
    tabIndexByName.put("friends", 3);
    tabIndexByName.put("more", 4);
    tabNameByIndex.put(0, "home");
    tabNameByIndex.put(1, "circle");
    tabNameByIndex.put(2, "game");
    tabNameByIndex.put(3, "friends");
    tabNameByIndex.put(4, "more");
    tabClickEventByIndex.put(0, "click_button_home");
    tabClickEventByIndex.put(2, "click_button_game");
    tabClickEventByIndex.put(1, "click_button_circle");
    tabClickEventByIndex.put(3, "click_button_friends");
    tabClickEventByIndex.put(4, "click_button_more");
  }

  /**
   * One tab's settings: a label (empty for every built-in tab, and hidden anyway), the activity
   * class launched for it, its tab bar icon and the URL passed as "init_url" when the intent gives
   * no override.
   */
  public static final class TabInfo {
    public String name;
    public Class  activityClass;
    public Drawable icon;
    public String initialUrl;

    public static String getAccessToken() { return null; }
    public static String getAppId() { return null; }
    public static void initialize(Context context) {}
    public static boolean isSessionValid() { return false; }
    public static void login(Activity activity) {}
    public static void logout() {}

    private TabInfo() {}
    TabInfo(String name, Class activityClass, Drawable icon, String initialUrl) {
      this.name = name;
      this.activityClass = activityClass;
      this.icon = icon;
      this.initialUrl = initialUrl;
    }
  }
  
  /**
   * Static and shared by every instance; initTabs fills it once, and setCurrentTab checks indexes
   * against its size.
   */
  private static HashMap<Integer, TabInfo> tabs = new HashMap<Integer, EntryActivity.TabInfo>();
  private TabBar tabBar;
  private RelativeLayout rootLayout;
  View contentView;
  /**
   * Per-instance badge overrides keyed by tab name; a stored null falls through to the SDK value,
   * just like a missing entry.
   */
  private HashMap<String, String> localBadgeValues = new HashMap<String, String>();
  /**
   * Built with a reference to this activity; it is registered with the SDK's tab badge values in
   * onCreate and unregistered in both finish and onDestroy.
   */
  private ValueMonitor<BadgeValues> badgeMonitor = new EntryBadgeMonitor(this);
  
  /**
   * An absent or unknown "active_tab" name makes getTabIndex return -1, which falls back to tab 2.
   * For example, "friends" gives 3 and "shop" gives 2; setCurrentTab also uses this to decide
   * whether "active_tab_url" applies.
   */
  private int getExtraActiveTabIndex() {
    String activeTabName = getIntent().getStringExtra("active_tab");
    int idx = getTabIndex(activeTabName);
    if (idx == -1) idx = 2;
    return idx;
  }
  
  /**
   * A HashMap accepts a null key, so a null name is simply a miss and returns -1 like any unknown
   * name.
   */
  public static int getTabIndex(String tabName) {
    Integer idx = tabIndexByName.get(tabName);
    return (idx == null) ? -1 : idx.intValue();
  }
  
  private static void initTabs() {
    if(AppConfig.APP_DISTRIBUTOR.equalsIgnoreCase("amazon")){
      tabCount = 5;
    }
    // Filled only while empty, so later instances reuse the first instance's drawables; every tab
    // launches WebActivity. Index 2 opens Strings.APP_TAB_URL and the other tabs open fixed
    // "static_" link names.
    if (tabs.isEmpty()) {
      tabs.put(2, new TabInfo("", WebActivity.class, PapayaSdk.getDrawable("icons_app"), Strings.APP_TAB_URL));
      tabs.put(0, new TabInfo("", WebActivity.class, PapayaSdk.getDrawable("icons_home"), "static_home"));
      tabs.put(1, new TabInfo("", WebActivity.class, PapayaSdk.getDrawable("icons_circle"), "static_mycircles"));
      tabs.put(3, new TabInfo("", WebActivity.class, PapayaSdk.getDrawable("icons_friends"), "static_friends"));
      tabs.put(4, new TabInfo("", WebActivity.class, PapayaSdk.getDrawable("icons_more"), "static_more"));
    }
  }
  
  @Override
  public void finish() {
    // The badge monitor is unregistered here and again in onDestroy, so either exit path removes
    // it.
    ActivityHelper.onFinished(this);
    PapayaSdk.getTabBadgeValues().unregisterMonitor(badgeMonitor);
    super.finish();
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The new configuration is passed to the embedded tab activity before the layout is reworked.
    getLocalActivityManager().getCurrentActivity().onConfigurationChanged(newConfig);
    // Landscape puts the tab bar on the right with the content left of it; every other orientation
    // puts the tab bar at the bottom with the content above it, anchored by the tab bar's id.
    switch(newConfig.orientation) {
      case Configuration.ORIENTATION_LANDSCAPE:
        RelativeLayout.LayoutParams coverLps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverLps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        coverLps.addRule(RelativeLayout.LEFT_OF, tabBar.getId());
        rootLayout.updateViewLayout(contentView, coverLps);
        RelativeLayout.LayoutParams tabBarLps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabBarLps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rootLayout.updateViewLayout(tabBar, tabBarLps);
        break;
      case Configuration.ORIENTATION_SQUARE:
      case Configuration.ORIENTATION_UNDEFINED:
      case Configuration.ORIENTATION_PORTRAIT:
      default:
        tabBarLps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabBarLps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.updateViewLayout(tabBar, tabBarLps);
        coverLps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverLps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        coverLps.addRule(RelativeLayout.ABOVE, tabBar.getId());
        rootLayout.updateViewLayout(contentView, coverLps);
        break;
    }
    // Lets the tab bar rearrange its own items for the new orientation.
    tabBar.screenOrientationChanged(newConfig.orientation);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // requestWindowFeature has to come before any content is set, so it runs first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    ActivityHelper.onCreated(this);
    PapayaSdk.getTabBadgeValues().registerMonitor(badgeMonitor);
    initTabs();
    // This override sends window focus changes only to the current tab's content view; the tab bar
    // and the layout's own default dispatch do not receive them.
    rootLayout = new RelativeLayout(this) {
      @Override
      public final void dispatchWindowFocusChanged(boolean hasFocus) {
        if (EntryActivity.this.contentView != null) EntryActivity.this.contentView.dispatchWindowFocusChanged(hasFocus);
      }
    };
    tabBar = new TabBar(this);
    // A fixed id lets the LEFT_OF and ABOVE rules on the content view anchor to the tab bar.
    tabBar.setId(3456);
    // Adds one icon tab per index and hides its label; tabs must hold an entry for each index up
    // to tabCount-1.
    for (int i = 0; i < tabCount; i++) {
      TabInfo info = tabs.get(i);
      tabBar.getTabsView().addTab(info.icon, info.name);
      tabBar.getTabsView().getTabItem(i).getTextView().setVisibility(View.GONE);
    }
    switch (getResources().getConfiguration().orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
      default:
        RelativeLayout.LayoutParams bottomLps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomLps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tabBar.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        rootLayout.addView(tabBar, bottomLps);
        break;
      case Configuration.ORIENTATION_LANDSCAPE:
        RelativeLayout.LayoutParams rightLps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightLps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tabBar.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        rootLayout.addView(tabBar, rightLps);
    }
    // Taps are tracked only for indexes 0 to tabCount-1; every tap is then passed to
    // setCurrentTab, which ignores indexes out of range.
    tabBar.getTabsView().setOnTabSelectionListener(new TabBarContentView.OnTabSelectionListener() {
      @Override
      public void onTabSelected(TabBarContentView tabBar, int currentTab) {
        if (currentTab < tabCount && currentTab >= 0) {
          EventTracker.trackEvent("client_menu_bar", tabClickEventByIndex.get(currentTab), null, 0);
        }
        setCurrentTab(currentTab);
      }
    });
    setContentView(rootLayout);
    // The first tab is chosen and the badges are drawn only after the tab bar has all its tabs,
    // because both index into them.
    setCurrentTab(getExtraActiveTabIndex());
    refreshBadgeValues();
    String appKey = AppConfig.APPFLOOD_APP_KEY;
    String secretKey = AppConfig.APPFLOOD_SECRET_KEY;
    // AppFlood is initialized only when both configured keys are non-empty.
    if (!StringUtils.isEmpty(appKey) && !StringUtils.isEmpty(secretKey)) AppFlood.initialize(this, appKey, secretKey, 0);
  }
  
  @Override
  public void onDestroy() {
    ActivityHelper.onDestroyed(this);
    PapayaSdk.getTabBadgeValues().unregisterMonitor(badgeMonitor);
    super.onDestroy();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The current child gets first claim on the key; the group's default handling runs only when
    // there is no child or the child returns false.
    Activity activity = getLocalActivityManager().getCurrentActivity();
    if (activity != null && activity.onKeyDown(keyCode, event)) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    // The child's result is returned as is, so the group adds no handling of its own.
    return getLocalActivityManager().getCurrentActivity().onMenuItemSelected(featureId, item);
  }
  
  @Override
  protected void onPause() {
    ActivityHelper.onPaused(this);
    super.onPause();
  }
  
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The menu is cleared and then filled by the current child, so the items shown are the child's
    // own, such as TitleActivity's set.
    menu.clear();
    getLocalActivityManager().getCurrentActivity().onPrepareOptionsMenu(menu);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onResume() {
    ActivityHelper.onResumed(this);
    super.onResume();
  }
  
  /**
   * For each index, looks up the tab name, then a local override, then the SDK label with null as
   * the default. Example: with localBadgeValues {"home"→"3"}, tab 0 shows "3" and the other tabs
   * show their SDK labels.
   */
  public void refreshBadgeValues() {
    for (int i = 0; i < tabCount; i++) {
      String tab = tabNameByIndex.get(i);
      String value = localBadgeValues.get(tab);
      if (value == null) {
        value = PapayaSdk.getTabBadgeValues().getLabel(tab, null);
      }
      tabBar.getTabsView().getTabItem(i).getBadgeView().setBadgeValue(value);
    }
  }

  public void setCurrentTab(int newTab) {
    // With five tabs, indexes such as -1 or 5 are dropped here before anything changes.
    if (newTab < 0 || newTab >= tabs.size()) return; 
    tabBar.getTabsView().setFocusedTab(newTab);
    LocalActivityManager localActivityManager = getLocalActivityManager();
    String currentId = localActivityManager.getCurrentId();
    // Each tab's child runs under the id "papaya" plus its index. Choosing the tab already shown
    // (say "papaya2" on tab 2) returns right after refocusing the tab bar, without restarting the
    // child.
    String newId = "papaya" + newTab;
    if (currentId != null && currentId.equals(newId)) return;
    Intent intent = new Intent(this, tabs.get(newTab).activityClass);
    String url = null;
    // The "active_tab_url" extra overrides the URL only for the tab named in the intent; an empty
    // or missing extra falls back to the tab's initialUrl.
    if (getExtraActiveTabIndex() == newTab) {
      url = getIntent().getStringExtra("active_tab_url");
    }
    if (StringUtils.isEmpty(url)) url = tabs.get(newTab).initialUrl;
    intent.putExtra("init_url", url);
    // Starts the child or brings it back under newId and returns its window. The old decor view is
    // detached and hidden before the new one is shown and focused.
    Window w = localActivityManager.startActivity(newId, intent);
    ViewUtils.removeFromSuperView(contentView);
    if (contentView != null) contentView.setVisibility(View.GONE);
    contentView = w.getDecorView();
    contentView.setVisibility(View.VISIBLE);
    contentView.requestFocus();
    // Places the new content above the tab bar in portrait or to its left in landscape, the same
    // arrangement onConfigurationChanged keeps.
    switch(getResources().getConfiguration().orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
      default:
        RelativeLayout.LayoutParams coverLps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        coverLps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        coverLps.addRule(RelativeLayout.ABOVE, tabBar.getId());
        rootLayout.addView(contentView, coverLps);
        break;
      case Configuration.ORIENTATION_LANDSCAPE:
        coverLps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        coverLps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        coverLps.addRule(RelativeLayout.LEFT_OF, tabBar.getId());
        rootLayout.addView(contentView, coverLps);
    }
  }
  
  /**
   * Only stores the value; it appears once refreshBadgeValues runs.
   */
  public void setLocalBadgeValue(String tabName, String value) {
    localBadgeValues.put(tabName, value);
  }
}
