/*
 * Base activity that places a subclass layout inside a shared "title" layout. When it is not
 * hosted in EntryActivity, it also wraps that layout in an outer layout with its own title view.
 * Whether getParent() is an EntryActivity decides the layout, the back key, the Home item and
 * which options appear. onPrepareOptionsMenu rebuilds the menu on every open, and
 * onMenuItemSelected handles items by id: it opens link names through ActivityHelper, tracks
 * analytics events and, for WebActivity subclasses, reloads the page or sets the remote debug
 * host. Every lifecycle callback is reported to ActivityHelper.
 */
package com.jalvedex.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvedex.game.CanvasActivity;
import com.jalvedex.si.Strings;
import com.jalvedex.si.ResourceIds;
import com.jalvedex.si.Logger;
import com.jalvedex.si.AppConfig;
import com.jalvedex.si.ActivityHelper;
import com.jalvedex.si.AppWebView;
import com.jalvedex.si.WebHistoryItem;
import com.jalvedex.si.StringUtils;
import com.jalvedex.si.ViewUtils;
import com.jalvedex.si.PapayaSdk;
import com.jalvedex.si.EventTracker;
import com.jalvedex.social.PPYSNSRegion;
import com.jalvedex.view.CustomDialog;
import com.jalvedex.web.WebActivity;
import com.jalvedex.web.WebViewController;

public class TitleActivity extends Activity {
  /**
   * Analytics action names, each sent under MENU_GA_CATEGORY.
   */
  private static final String GA_ACTION_REFRESH = "click_button_refresh";
  private static final String GA_ACTION_FEEDBACK = "click_button_feedback";
  private static final String GA_ACTION_HOME = "click_button_home";
  private static final String GA_ACTION_PAPAYAS = "click_button_getpapayas";
  private static final String MENU_GA_CATEGORY = "client_system_menu";
  /**
   * Menu item ids. MENU_REFRESH is also passed as its own order value, so Refresh (0) sorts ahead
   * of the items added with orders 1 to 3.
   */
  private static final int MENU_REFRESH = 0;
  private static final int MENU_MORE = 1;
  private static final int MENU_HOME = 2;
  private static final int MENU_GET_PAPAYAS = 3;
  private static final int MENU_PRIA_DEMO = 4;
  private static final int MENU_WEINRE = 5;
  private static final int MENU_FEEDBACK = 6;
  private static final int MENU_BACKTOGAME = 7;

  /**
   * Only the standalone layout sets this, so it stays null when the activity runs inside
   * EntryActivity.
   */
  protected TextView titleView;

  /**
   * On OK, stores the edited text in the global AppWebView.WEINRE_HOST and then calls
   * enableRemoteDebug on the web activity, in that order.
   */
  private static final class RemoteDebugClickListener implements DialogInterface.OnClickListener {
    private EditText editText;
    private WebActivity webActivity;

    RemoteDebugClickListener(EditText editText, WebActivity webActivity) {
      this.editText = editText;
      this.webActivity = webActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
      AppWebView.WEINRE_HOST = editText.getText().toString();
      webActivity.enableRemoteDebug();
    }
  }
  
  /**
   * When myLayout returns a nonzero layout id, that layout is inflated into the view with id
   * "title". The base myLayout returns 0, which leaves the bare title layout.
   */
  protected View createContentView(Bundle bundle) {
    LayoutInflater layoutInflater = getLayoutInflater();
    View rootLayout = layoutInflater.inflate(ResourceIds.layoutID("title"), null);
    ViewGroup content = (ViewGroup) rootLayout.findViewById(ResourceIds.id("title"));
    int myLayout = myLayout();
    if (myLayout != 0) layoutInflater.inflate(myLayout, content);
    return rootLayout;
  }

  public void finish() {
    ActivityHelper.onFinished(this);
    super.finish();
  }
  
  /**
   * A missing or empty "hinted_title" extra falls back to Strings.DEFAULT_TITLE.
   */
  protected CharSequence getHintedTitle() {
    CharSequence hintedTitle = getIntent().getStringExtra("hinted_title");
    if (StringUtils.isEmpty(hintedTitle)) hintedTitle = Strings.DEFAULT_TITLE;
    return hintedTitle;
  }
  
  protected boolean isRouteDisplayed() {
    return false;
  }
  
  protected int myLayout() {
    return 0;
  }
  
  /**
   * Also true when there is no parent, because instanceof on null is false.
   */
  protected boolean needCustomTitle() {
    return !(getParent() instanceof EntryActivity);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityHelper.onCreated(this);
    // Inside EntryActivity the content is set directly. Standalone, the window title is removed
    // before setContentView, as Android requires, and the content is placed below the custom title
    // view of "content_notabbar", with the title taken from the hint.
    if (!needCustomTitle()) {
      View contentView = createContentView(savedInstanceState);
      setContentView(contentView);
    } else {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(ResourceIds.layoutID("content_notabbar"), null);
      titleView = (TextView) contentView.findViewById(ResourceIds.id("custom_title"));
      View activityContentView = createContentView(savedInstanceState);
      contentView.addView(activityContentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      setContentView(contentView);
      setTitle(getHintedTitle());
    }
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }
  
  @Override
  public void onDestroy() {
    ActivityHelper.onDestroyed(this);
    super.onDestroy();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back finishes a standalone activity. Inside EntryActivity it returns false, so
    // EntryActivity.onKeyDown falls back to the group's default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (!(getParent() instanceof EntryActivity)) {
        finish();
        return true;
      }
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    int id = item.getItemId();
    switch (id) {
    case MENU_HOME:
      // Home acts only when standalone: it finishes every tracked activity, then opens
      // "static_home" on the "home" tab.
      if (!(getParent() instanceof EntryActivity)) {
        ActivityHelper.finishAllActivities();
        ActivityHelper.openPRIALink(this, "static_home", "home");
        EventTracker.trackEvent(MENU_GA_CATEGORY, GA_ACTION_HOME, null, 0);
      }
      break;
    case MENU_MORE:
      ActivityHelper.openPRIALink(this, "static_more");
      break;
    case MENU_GET_PAPAYAS:
      // The China region opens a different link name for MENU_GET_PAPAYAS; the event is tracked in
      // both cases.
      if (AppConfig.PAPAYA_REGION == PPYSNSRegion.CHINA) {
        ActivityHelper.openPRIALink(this, "static_getpapayasv2");
      } else {
        ActivityHelper.openPRIALink(this, "static_getpapayas");
      }
      EventTracker.trackEvent(MENU_GA_CATEGORY, GA_ACTION_PAPAYAS, null, 0);
      break;
    case MENU_PRIA_DEMO:
      ActivityHelper.openPRIALink(this, "static_pria143");
      break;
    case MENU_WEINRE:
      // Build.VERSION.SDK is parsed with 0 as the fallback, so a value that can't be parsed also
      // shows the toast.
      if (StringUtils.intValue(Build.VERSION.SDK, 0) < Build.VERSION_CODES.FROYO) {
        ViewUtils.showToast("Remote debug requires OS 2.2+", Toast.LENGTH_LONG);
      } else {
        // The dialog appears only for WebActivity subclasses, and its edit text starts out holding
        // the current host.
        if (this instanceof WebActivity) {
          final WebActivity web = (WebActivity) this;
          EditText editText = new EditText(this);
          editText.setText(AppWebView.WEINRE_HOST);
          new CustomDialog.Builder(this)
          .setTitle("Debug server address")
          .setView(editText)
          .setPositiveButton("OK", new RemoteDebugClickListener(editText, web)).show();
          }
        }
        break;
      case MENU_FEEDBACK:
        ActivityHelper.openPRIALink(this, "static_feedback");
        EventTracker.trackEvent(MENU_GA_CATEGORY, GA_ACTION_FEEDBACK, null, 0);
        break;
      case MENU_REFRESH:
        // Reloads by freeing the last history item's web view and reopening it at that item's URL.
        // When the last item is null nothing reloads, but the event is still tracked.
        if (this instanceof WebActivity) {
          WebViewController controller = ((WebActivity) this).getWebViewController();
          WebHistoryItem historyItem = controller.getHistories().getLast();
          if (historyItem != null) {
            historyItem.freeWebView();
            historyItem.openWebView(controller, historyItem.getURL(), false);
          }
          EventTracker.trackEvent(MENU_GA_CATEGORY, GA_ACTION_REFRESH, null, 0);
        }
        break;
      case MENU_BACKTOGAME:
        // This needs a live CanvasActivity instance with an engine, and ActivityHelper must still
        // track a CanvasActivity. It then starts that activity as a new task from the application
        // context and calls the engine's "onback".
        if (CanvasActivity.instance != null && CanvasActivity.instance.engine != null) {
          if (ActivityHelper.findActivity(CanvasActivity.class) != null) {
            Context context = PapayaSdk.getApplicationContext();
            Intent gameInt = new Intent(context, CanvasActivity.class);
            gameInt.setAction(Intent.ACTION_MAIN);
            gameInt.addCategory(Intent.CATEGORY_LAUNCHER);
            gameInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(gameInt);
            CanvasActivity.instance.engine.call("onback", null);
          }
        }
        break;
      default:
        // Unknown ids are only logged; the method still returns true, so every item counts as
        // handled.
        Logger.e("Unknown menu item id: %d", id);
      }
      return true;
    }
    
    @Override
    public void onPause() {
      ActivityHelper.onPaused(this);
      super.onPause();
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
      // Built fresh on each open. Standalone, it adds MENU_BACKTOGAME when a game engine is
      // running, else MENU_HOME; inside EntryActivity it adds only MENU_BACKTOGAME, and only when
      // an engine is running. Example: a standalone WebActivity with no game shows Refresh, Home,
      // Get papayas, Feedback (orders 0 to 3).
      menu.clear();
      if (!(getParent() instanceof EntryActivity)) {
        if (CanvasActivity.instance != null && CanvasActivity.instance.engine != null) {
          MenuItem item = menu.add(Menu.NONE, MENU_BACKTOGAME, 1, ResourceIds.stringID("base_menu_10"));
          item.setIcon(ResourceIds.drawableID("menu_backtogame"));
        } else {
          MenuItem item = menu.add(Menu.NONE, MENU_HOME, 1, ResourceIds.stringID("base_menu_0"));
          item.setIcon(ResourceIds.drawableID("menu_home_new"));
        }
      } else {
        if (CanvasActivity.instance != null && CanvasActivity.instance.engine != null) {
          MenuItem item = menu.add(Menu.NONE, MENU_BACKTOGAME, 1, ResourceIds.stringID("base_menu_10"));
          item.setIcon(ResourceIds.drawableID("menu_backtogame"));
        }
      }
      MenuItem item = menu.add(Menu.NONE, MENU_GET_PAPAYAS, 2, ResourceIds.stringID("base_menu_7"));
      item.setIcon(ResourceIds.drawableID("menu_6_new"));
      if (this instanceof WebActivity) {
        item = menu.add(Menu.NONE, MENU_REFRESH, MENU_REFRESH, ResourceIds.stringID("base_menu_8"));
        item.setIcon(ResourceIds.drawableID("menu_refresh"));
      }
      item = menu.add(Menu.NONE, MENU_FEEDBACK, 3, ResourceIds.stringID("base_menu_9"));
      item.setIcon(ResourceIds.drawableID("menu_feedback"));
      return true;
    }
    
    @Override
    public void onResume() {
      ActivityHelper.onResumed(this);
      super.onResume();
    }
    
    @Override
    public void setTitle(CharSequence newTitle) {
      super.setTitle(newTitle);
      // Copies the title into the custom title view when the standalone layout created one.
      if (titleView != null) {
        titleView.setText(newTitle);
      }
    }

    protected String title() {
      return null;
    }
  }
