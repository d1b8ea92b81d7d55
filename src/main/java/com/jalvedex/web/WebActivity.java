/*
 * Hosts a WebViewController and forwards lifecycle, configuration, key and activity-result events
 * to it. createContentView builds the controller, reads three boolean intent flags and returns the
 * controller's layout. onDestroy closes the controller and nulls it, so every later callback
 * checks for null first. Picked or captured photos are compressed and posted through a
 * PostConnection whose delegate is this activity. A tag inside the posted id is matched in
 * onImageUploaded to call the right page function.
 */
package com.jalvedex.web;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvedex.base.TitleActivity;
import com.jalvedex.si.ActivityHelper;
import com.jalvedex.si.HttpConnection;
import com.jalvedex.si.PapayaSdk;
import com.jalvedex.si.PostConnection;
import com.jalvedex.si.ResourceIds;
import com.jalvedex.si.AppWebView;
import com.jalvedex.si.Logger;
import com.jalvedex.si.StringUtils;
import com.jalvedex.si.UploadManager;
import com.jalvedex.si.ViewUtils;
import com.jalvedex.si.WebUtils;
import com.jalvedex.utils.CountryCodeActivity;
import com.jalvedex.view.TakePhotoBridge;

import java.io.ByteArrayOutputStream;

public class WebActivity extends TitleActivity
  implements HttpConnection.Delegate
{
  /**
   * Intent extra keys; each boolean one defaults to true when absent, as loadBackable,
   * loadRequireSid and loadSupportMenu show.
   */
  public static final String EXTRA_BACKABLE = "extra_backable";
  public static final String EXTRA_INIT_URL = "init_url";
  public static final String EXTRA_REQUIRE_SID = "extra_require_sid";
  public static final String EXTRA_SUPPORT_MENU = "extra_support_menu";
  protected WebViewController controller;
  protected boolean backable = true;
  protected boolean supportMenu = true;
  protected TextView titleView;

  /**
   * Both connection callbacks only hide the loading indicator that an upload shows; the null check
   * covers results arriving after onDestroy.
   */
  public void connectionFailed(HttpConnection connection, int code)
  {
    if (this.controller != null)
      this.controller.hideLoading();
  }

  public void connectionFinished(HttpConnection connection)
  {
    if (this.controller != null)
      this.controller.hideLoading();
  }

  protected View createContentView(Bundle savedInstanceState)
  {
    // The controller is created and given this activity as owner before the flags are read and its
    // layout is returned.
    this.controller = prepareWebViewController();
    this.controller.setOwnerActivity(this);
    this.backable = loadBackable();
    this.supportMenu = loadSupportMenu();
    this.controller.setRequireSid(loadRequireSid());
    return this.controller.getContentLayout();
  }

  public void enableRemoteDebug()
  {
    // Only the controller's top web view gets remote debugging; with no controller or no top view
    // nothing happens.
    if (this.controller != null)
    {
      AppWebView webView = this.controller.getTopWebView();
      if (webView != null)
        webView.enableRemoteDebug();
    }
  }

  public void finish()
  {
    super.finish();
  }

  protected String getDefaultInitUrl()
  {
    return null;
  }

  protected String getInitUrl()
  {
    // An empty or missing init_url extra falls back to getDefaultInitUrl, which returns null here.
    String url = getIntent().getStringExtra(EXTRA_INIT_URL);
    if (StringUtils.isEmpty(url))
      url = getDefaultInitUrl();
    return url;
  }

  public String getTabName()
  {
    return "";
  }

  public WebViewController getWebViewController()
  {
    return this.controller;
  }

  protected boolean loadBackable()
  {
    return getIntent().getBooleanExtra(EXTRA_BACKABLE, true);
  }

  protected boolean loadRequireSid()
  {
    return getIntent().getBooleanExtra(EXTRA_REQUIRE_SID, true);
  }

  protected boolean loadSupportMenu()
  {
    return getIntent().getBooleanExtra(EXTRA_SUPPORT_MENU, true);
  }

  protected int myLayout()
  {
    return 0;
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
    case 1:
    case 2:
    case 3:
    case 4:
      if (resultCode == RESULT_OK)
      {
        Bitmap bitmap = null;
        try
        {
          // Codes 1 and 3 read a camera result, while 2 and 4 decode the picked content URI. Codes
          // 1 and 2 scale to 128 by 128, and 3 and 4 to 320 by 320.
          if (requestCode == 1)
            bitmap = ViewUtils.getCameraBitmap(this, data, 128, 128, true);
          else if (requestCode == 3)
            bitmap = ViewUtils.getCameraBitmap(this, data, 320, 320, true);
          else if (requestCode == 2)
            bitmap = ViewUtils.createScaledBitmap(getContentResolver(), data.getData(), 128, 128, true);
          else if (requestCode == 4)
            bitmap = ViewUtils.createScaledBitmap(getContentResolver(), data.getData(), 320, 320, true);
          if (bitmap != null)
          {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compressed as JPEG at quality 35. An empty byte array skips the upload, but the
            // bitmap is recycled either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 35, out);
            byte[] photo = out.toByteArray();
            if (photo.length > 0)
            {
              // the number after the hash code tells onImageUploaded which upload finished
              if ((requestCode != 2) && (requestCode != 1))
              {
                PostConnection connection = new PostConnection(WebUtils.createURL("json_uploadpic"), false);
                connection.addPostParam("id", StringUtils.format("%d-%d", hashCode(), 1193046));
                connection.addPostParam("type", "jpg");
                connection.addPostParam("photo", photo, 2);
                connection.setDelegate(this);
                connection.setDispatchable(true);
                connection.start(false);
              }
              else
              {
                PostConnection connection = new PostConnection(WebUtils.createURL("json_changehp"), false);
                connection.addPostParam("id", StringUtils.format("%d-%d", hashCode(), 74565));
                connection.addPostParam("type", "jpg");
                connection.addPostParam("photo", photo, 2);
                connection.setDelegate(this);
                connection.setDispatchable(true);
                connection.start(false);
              }
              UploadManager.startUploading(this);
              // The indicator stays until a connection callback or an upload callback hides it.
              this.controller.showLoading();
            }
            bitmap.recycle();
          }
        }
        catch (Exception e)
        {
          // Any failure while decoding, compressing or starting the upload is logged, and the
          // result is dropped.
          Logger.w("Failed to handle activity result: %d, %s", requestCode, e);
        }
      }
      break;
    case 5:
      break;
    case 6:
      if (resultCode == RESULT_OK)
      {
        // A missing CountryIndex reads index 0 of both arrays.
        String countryName = CountryCodeActivity.COUNTRY_NAMES[data.getIntExtra("CountryIndex", 0)];
        String countryCode = CountryCodeActivity.COUNTRY_CODES[data.getIntExtra("CountryIndex", 0)];
        String action = data.getStringExtra("action");
        // With action "pick" this runs pick('<name>', '<code>'); the name goes through
        // WebUtils.escapeJS so a quote in it stays inside the literal.
        if (action != null)
          this.controller.callJS(StringUtils.format("%s('%s', '%s')", action, WebUtils.escapeJS(countryName), countryCode));
      }
      break;
    case 8:
      ResourceIds.activityHandler.onActivityFinished(resultCode, data);
      break;
    case 10:
      // Reads the "url" and "script" extras that ExternalWebActivity.ScriptInterface sets. A
      // non-empty url is opened and wins; otherwise a non-empty script runs; with neither, nothing
      // happens.
      if ((resultCode == RESULT_OK) && (data != null))
      {
        String url = data.getStringExtra("url");
        if (!StringUtils.isEmpty(url))
        {
          this.controller.openUrl(url);
        }
        else
        {
          String script = data.getStringExtra("script");
          if (!StringUtils.isEmpty(script))
            this.controller.callJS(script);
        }
      }
      break;
    case 11:
    case 12:
      // The request code goes along with the result, so TakePhotoBridge receives which of 11 to 14
      // finished.
      TakePhotoBridge.onPhotoTaken(this, requestCode, resultCode, data);
      break;
    case 13:
    case 14:
      TakePhotoBridge.onPhotoTaken(this, requestCode, resultCode, data);
      break;
    default:
      Logger.w("unknown request %d", requestCode);
      break;
    }
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if (this.controller != null)
      this.controller.onOrientationChanged(newConfig.orientation);
  }

  public void onDestroy()
  {
    // The controller is closed and its layout detached before the field is nulled, so later upload
    // or connection callbacks find null and do nothing.
    if (this.controller != null)
    {
      this.controller.close();
      ViewUtils.removeFromSuperView(this.controller.getContentLayout());
    }
    this.controller = null;
    super.onDestroy();
  }

  /**
   * Hides the indicator only if a controller remains, but shows the fail_to_upload_photo message
   * in every case.
   */
  public void onImageUploadFailed(int code)
  {
    if (this.controller != null)
      this.controller.hideLoading();
    ActivityHelper.showInfo(PapayaSdk.getApplicationContext().getString(ResourceIds.stringID("fail_to_upload_photo")));
  }

  /**
   * Dispatches on the tag from the posted id: 74565 calls changehp(), and 1193046 calls
   * photouploaded, so photoId 42 runs photouploaded(42). Without a controller it returns at once;
   * any other code changes nothing and leaves the indicator showing.
   */
  public void onImageUploaded(int code, int photoId)
  {
    if (this.controller != null)
    {
      if (code == 74565)
      {
        this.controller.hideLoading();
        this.controller.callJS("changehp()");
      }
    }
    else
      return;
    if (code == 1193046)
    {
      this.controller.hideLoading();
      this.controller.callJS(StringUtils.format("photouploaded(%d)", photoId));
      return;
    }
  }

  /**
   * Back is offered to the controller first. If the controller does not consume it, Back reaches
   * super only when backable is set and is otherwise swallowed. Menu is swallowed unless
   * supportMenu is set, and every other key goes to super. For example, backable false with
   * onBackClicked false returns true and leaves the activity open.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean passOn;
    if (keyCode == KeyEvent.KEYCODE_BACK)
      passOn = ((this.controller == null) || (!this.controller.onBackClicked())) && (this.backable);
    else
      passOn = (keyCode != KeyEvent.KEYCODE_MENU) || (this.supportMenu);
    if (passOn)
      return super.onKeyDown(keyCode, event);
    return true;
  }

  public void onPause()
  {
    super.onPause();
    if (this.controller != null)
      this.controller.onPause();
  }

  public void onResume()
  {
    super.onResume();
    if (this.controller != null)
      this.controller.onResume();
  }

  public void openUrl(String url)
  {
    if (this.controller != null)
      this.controller.openUrl(url);
  }

  /**
   * Creates the controller by class name through StringUtils.newInstance and initializes it with
   * the application context and getInitUrl; createContentView sets the owner afterwards.
   */
  protected WebViewController prepareWebViewController()
  {
    WebViewController webViewController = (WebViewController)StringUtils.newInstance("com.jalvedex.web.WebViewController");
    webViewController.initialize(PapayaSdk.getApplicationContext(), getInitUrl());
    return webViewController;
  }

  /**
   * Mode 0 sends Back straight to the superclass onKeyDown, skipping the controller and the
   * backable flag. Any other mode goes through this class's onKeyDown and its checks.
   */
  public void priaBack(int mode)
  {
    if (mode == 0)
      super.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    else
      onKeyDown(KeyEvent.KEYCODE_BACK, null);
  }
}
