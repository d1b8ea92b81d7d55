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
  public static final String EXTRA_BACKABLE = "extra_backable";
  public static final String EXTRA_INIT_URL = "init_url";
  public static final String EXTRA_REQUIRE_SID = "extra_require_sid";
  public static final String EXTRA_SUPPORT_MENU = "extra_support_menu";
  protected WebViewController controller;
  protected boolean backable = true;
  protected boolean supportMenu = true;
  protected TextView titleView;

  public void connectionFailed(HttpConnection paramHttpConnection, int paramInt)
  {
    if (this.controller != null)
      this.controller.hideLoading();
  }

  public void connectionFinished(HttpConnection paramHttpConnection)
  {
    if (this.controller != null)
      this.controller.hideLoading();
  }

  protected View createContentView(Bundle paramBundle)
  {
    this.controller = prepareWebViewController();
    this.controller.setOwnerActivity(this);
    this.backable = loadBackable();
    this.supportMenu = loadSupportMenu();
    this.controller.setRequireSid(loadRequireSid());
    return this.controller.getContentLayout();
  }

  public void enableRemoteDebug()
  {
    if (this.controller != null)
    {
      AppWebView localServerSettings = this.controller.getTopWebView();
      if (localServerSettings != null)
        localServerSettings.enableRemoteDebug();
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
    String str = getIntent().getStringExtra("init_url");
    if (!StringUtils.isNotEmpty(str))
      str = getDefaultInitUrl();
    return str;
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
    return getIntent().getBooleanExtra("extra_backable", true);
  }

  protected boolean loadRequireSid()
  {
    return getIntent().getBooleanExtra("extra_require_sid", true);
  }

  protected boolean loadSupportMenu()
  {
    return getIntent().getBooleanExtra("extra_support_menu", true);
  }

  protected int myLayout()
  {
    return 0;
  }

  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    switch (paramInt1)
    {
    case 1:
    case 2:
    case 3:
    case 4:
      if (paramInt2 == -1)
      {
        Bitmap localObject1 = null;
        try
        {
          if (paramInt1 == 1)
            localObject1 = ViewUtils.getCameraBitmap(this, paramIntent, 128, 128, true);
          else if (paramInt1 == 3)
            localObject1 = ViewUtils.getCameraBitmap(this, paramIntent, 320, 320, true);
          else if (paramInt1 == 2)
            localObject1 = ViewUtils.createScaledBitmap(getContentResolver(), paramIntent.getData(), 128, 128, true);
          else if (paramInt1 == 4)
            localObject1 = ViewUtils.createScaledBitmap(getContentResolver(), paramIntent.getData(), 320, 320, true);
          if (localObject1 != null)
          {
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            localObject1.compress(Bitmap.CompressFormat.JPEG, 35, localByteArrayOutputStream);
            byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
            if (arrayOfByte.length > 0)
            {
              // the number after the hash code tells onImageUploaded which upload finished
              if ((paramInt1 != 2) && (paramInt1 != 1))
              {
                PostConnection localPostConnection1 = new PostConnection(WebUtils.createURL("json_uploadpic"), false);
                localPostConnection1.addPostParam("id", StringUtils.format("%d-%d", new Object[] { Integer.valueOf(hashCode()), Integer.valueOf(1193046) }));
                localPostConnection1.addPostParam("type", "jpg");
                localPostConnection1.addPostParam("photo", arrayOfByte, 2);
                localPostConnection1.setDelegate(this);
                localPostConnection1.setDispatchable(true);
                localPostConnection1.start(false);
              }
              else
              {
                PostConnection localPostConnection2 = new PostConnection(WebUtils.createURL("json_changehp"), false);
                localPostConnection2.addPostParam("id", StringUtils.format("%d-%d", new Object[] { Integer.valueOf(hashCode()), Integer.valueOf(74565) }));
                localPostConnection2.addPostParam("type", "jpg");
                localPostConnection2.addPostParam("photo", arrayOfByte, 2);
                localPostConnection2.setDelegate(this);
                localPostConnection2.setDispatchable(true);
                localPostConnection2.start(false);
              }
              UploadManager.startUploading(this);
              this.controller.showLoading();
            }
            localObject1.recycle();
          }
        }
        catch (Exception localException)
        {
          Logger.w("Failed to handle activity result: %d, %s", new Object[] { Integer.valueOf(paramInt1), localException });
        }
      }
      break;
    case 5:
      break;
    case 6:
      if (paramInt2 == -1)
      {
        String str3 = CountryCodeActivity.COUNTRY_NAMES[paramIntent.getIntExtra("CountryIndex", 0)];
        String str4 = CountryCodeActivity.COUNTRY_CODES[paramIntent.getIntExtra("CountryIndex", 0)];
        String str5 = paramIntent.getStringExtra("action");
        if (str5 != null)
          this.controller.callJS(StringUtils.format("%s('%s', '%s')", new Object[] { str5, WebUtils.escapeJS(str3), str4 }));
      }
      break;
    case 8:
      ResourceIds.activityHandler.onActivityFinished(paramInt2, paramIntent);
      break;
    case 10:
      if ((paramInt2 == -1) && (paramIntent != null))
      {
        String str1 = paramIntent.getStringExtra("url");
        if (!StringUtils.isEmpty(str1))
        {
          this.controller.openUrl(str1);
        }
        else
        {
          String str2 = paramIntent.getStringExtra("script");
          if (!StringUtils.isEmpty(str2))
            this.controller.callJS(str2);
        }
      }
      break;
    case 11:
    case 12:
      TakePhotoBridge.onPhotoTaken(this, paramInt1, paramInt2, paramIntent);
      break;
    case 13:
    case 14:
      TakePhotoBridge.onPhotoTaken(this, paramInt1, paramInt2, paramIntent);
      break;
    default:
      Logger.w("unknown request %d", new Object[] { Integer.valueOf(paramInt1) });
      break;
    }
  }

  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    if (this.controller != null)
      this.controller.onOrientationChanged(paramConfiguration.orientation);
  }

  public void onDestroy()
  {
    if (this.controller != null)
    {
      this.controller.close();
      ViewUtils.removeFromSuperView(this.controller.getContentLayout());
    }
    this.controller = null;
    super.onDestroy();
  }

  public void onImageUploadFailed(int paramInt)
  {
    if (this.controller != null)
      this.controller.hideLoading();
    ActivityHelper.showInfo(PapayaSdk.getApplicationContext().getString(ResourceIds.stringID("fail_to_upload_photo")));
  }

  public void onImageUploaded(int paramInt1, int paramInt2)
  {
    if (this.controller != null)
    {
      if (paramInt1 == 74565)
      {
        this.controller.hideLoading();
        this.controller.callJS("changehp()");
      }
    }
    else
      return;
    if (paramInt1 == 1193046)
    {
      this.controller.hideLoading();
      this.controller.callJS(StringUtils.format("photouploaded(%d)", new Object[] { Integer.valueOf(paramInt2) }));
      return;
    }
  }

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool;
    if (paramInt == 4)
      bool = ((this.controller == null) || (!this.controller.onBackClicked())) && (this.backable);
    else
      bool = (paramInt != 82) || (this.supportMenu);
    if (bool)
      return super.onKeyDown(paramInt, paramKeyEvent);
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

  public void openUrl(String paramString)
  {
    if (this.controller != null)
      this.controller.openUrl(paramString);
  }

  protected WebViewController prepareWebViewController()
  {
    WebViewController localWebViewController = (WebViewController)StringUtils.newInstance("com.jalvedex.web.WebViewController");
    localWebViewController.initialize(PapayaSdk.getApplicationContext(), getInitUrl());
    return localWebViewController;
  }

  public void priaBack(int paramInt)
  {
    if (paramInt == 0)
      super.onKeyDown(4, null);
    else
      onKeyDown(4, null);
  }
}
