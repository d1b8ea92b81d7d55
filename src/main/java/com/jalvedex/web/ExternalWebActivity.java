package com.jalvedex.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.jalvedex.base.TitleActivity;
import com.jalvedex.si.AmazonPaymentTask;
import com.jalvedex.si.DeviceInfo;
import com.jalvedex.si.EventTracker;
import com.jalvedex.si.Friend;
import com.jalvedex.si.Logger;
import com.jalvedex.si.PaymentConfig;
import com.jalvedex.si.PaymentRequest;
import com.jalvedex.si.PapayaSdk;
import com.jalvedex.si.ResourceIds;
import com.jalvedex.si.Strings;
import com.jalvedex.si.ViewUtils;
import com.jalvedex.view.MaskLoadingView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;

public class ExternalWebActivity extends TitleActivity
{
  private MaskLoadingView loadingView;

  private WebView webView;

  public static Boolean isExternalUrl(String str)
  {
    if ((str != null) && (str.indexOf("://") > 0) && (!Strings.PAPAYA_DOMAIN.equals(Uri.parse(str).getAuthority()))) {
      return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }

  public void loadUrl(String str)
  {
    if (str != null)
    {
      // Only the platform's own pages get the native bridge.
      if (Strings.PAPAYA_DOMAIN.equals(Uri.parse(str).getAuthority()))
        this.webView.addJavascriptInterface(new ScriptInterface(this), "_papaya_script");
      else
        this.webView.removeJavascriptInterface("_papaya_script");
      this.webView.loadUrl(str);
    }
  }

  protected int myLayout()
  {
    return ResourceIds.layoutID("external_url");
  }

  public void onCreate(Bundle paramBundle)
  {
    ExternalWebActivity localExternalWebActivity = this;
    super.onCreate(paramBundle);
    this.webView = ((WebView)findViewById(ResourceIds.id("webview")));
    this.loadingView = new MaskLoadingView(localExternalWebActivity, 1, 0);
    this.loadingView.setVisibility(8);
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
    localLayoutParams.addRule(13);
    ((RelativeLayout)findViewById(ResourceIds.id("webbase"))).addView(this.loadingView, localLayoutParams);
    WebSettings localWebSettings = this.webView.getSettings();
    localWebSettings.setCacheMode(-1);
    localWebSettings.setJavaScriptCanOpenWindowsAutomatically(false);
    localWebSettings.setJavaScriptEnabled(true);
    localWebSettings.setLightTouchEnabled(true);
    localWebSettings.setSaveFormData(false);
    localWebSettings.setLoadsImagesAutomatically(true);
    WebViewClient localWebViewClient = new WebViewClient()
    {
      public final void onPageFinished(WebView paramAnonymousWebView, String paramAnonymousString)
      {
        ExternalWebActivity.this.loadingView.setVisibility(8);
      }

      public final void onPageStarted(WebView paramAnonymousWebView, String paramAnonymousString, Bitmap paramAnonymousBitmap)
      {
        ExternalWebActivity.this.loadingView.setVisibility(0);
      }

      public final void onReceivedError(WebView paramAnonymousWebView, int paramAnonymousInt, String paramAnonymousString1, String paramAnonymousString2)
      {
      }

      public final boolean shouldOverrideUrlLoading(WebView paramAnonymousWebView, String paramAnonymousString)
      {
        ExternalWebActivity.this.loadUrl(paramAnonymousString);
        return true;
      }
    };
    this.webView.setWebViewClient(localWebViewClient);
    this.webView.addJavascriptInterface(new ScriptInterface(localExternalWebActivity), "_papaya_script");
    if (getIntent().getExtras() != null)
      loadUrl(getIntent().getExtras().getString("url"));
  }

  public void onDestroy()
  {
    try
    {
      this.webView.destroy();
    }
    catch (Exception localException)
    {
      Logger.w("Failed to destroy webView: " + localException);
    }
    super.onDestroy();
  }

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean b = false;
    if (paramInt == 4)
    {
      finish();
      b = true;
    }
    return b;
  }

  protected String title()
  {
    return "what is this";
  }

  public static final class ScriptInterface
  {
    ExternalWebActivity activity;
    private MaskLoadingView loadingView;

    public ScriptInterface(ExternalWebActivity activity)
    {
      this.activity = activity;
    }

    public final String DUID()
    {
      return DeviceInfo.DUID;
    }

    public final String androidID()
    {
      return DeviceInfo.ANDROID_ID;
    }

    public final void closeAndCallback(String paramString)
    {
      final String script = paramString;
      ViewUtils.runInHandlerThread(new Runnable()
      {
        public final void run()
        {
          Intent localIntent = new Intent();
          localIntent.putExtra("script", script);
          activity.setResult(-1, localIntent);
          activity.finish();
        }
      });
    }

    public final void closeAndRedirect(String paramString)
    {
      final String url = paramString;
      ViewUtils.runInHandlerThread(new Runnable()
      {
        public final void run()
        {
          Intent localIntent = new Intent();
          localIntent.putExtra("url", url);
          activity.setResult(-1, localIntent);
          activity.finish();
        }
      });
    }

    public final void ga_track_event(String paramString1, String paramString2, String paramString3, int paramInt)
    {
      final String category = paramString1;
      final String action = paramString2;
      final String label = paramString3;
      final int value = paramInt;
      ViewUtils.runInHandlerThread(new Runnable()
      {
        public final void run()
        {
          EventTracker.trackEvent(category, action, label, value);
        }
      });
    }

    public final void ga_track_page(String paramString)
    {
      final String name = paramString;
      ViewUtils.runInHandlerThread(new Runnable()
      {
        public final void run()
        {
          EventTracker.trackPageView(name);
        }
      });
    }

    public final String identifier()
    {
      return Strings.APP_IDENTIFIER;
    }

    public final int isFriend_(int paramInt)
    {
      final int uid = paramInt;
      Callable localCallable = new Callable()
      {
        public final Object call()
          throws Exception
        {
          return PapayaSdk.getSession().getFriends().findByUserID(uid) != null ? Integer.valueOf(1) : Integer.valueOf(0);
        }
      };
      return ((Integer)ViewUtils.callInHandlerThread(localCallable, Integer.valueOf(0))).intValue();
    }

    public final String language()
    {
      return Strings.LANGUAGE;
    }

    public final String listFriends_(int paramInt)
    {
      final int state = paramInt;
      Callable localCallable = new Callable()
      {
        public final Object call()
          throws Exception
        {
          JSONArray localJSONArray = new JSONArray();
          List localList = PapayaSdk.getSession().getFriends().toList();
          for (int i = 0; i < localList.size(); i++)
          {
            Friend localFriend = (Friend)localList.get(i);
            if (localFriend.getName() != null)
            {
              if (state > 0)
              {
                if (localFriend.getState() == 0)
                  continue;
                localJSONArray.put(localFriend.getUserID());
                localJSONArray.put(localFriend.getName());
                continue;
              }
              localJSONArray.put(localFriend.getUserID());
              localJSONArray.put(localFriend.getName());
            }
          }
          return localJSONArray.length() == 0 ? "[]" : localJSONArray.toString();
        }
      };
      return (String)ViewUtils.callInHandlerThread(localCallable, "[]");
    }

    public final int model()
    {
      return 6;
    }

    public final void setAmazonToken(String paramString)
    {
      ExternalWebActivity localExternalWebActivity1 = ScriptInterface.this.activity;
      this.loadingView = new MaskLoadingView(localExternalWebActivity1, 1, 0);
      this.loadingView.setVisibility(0);
      PaymentRequest localPaymentRequest = new PaymentRequest();
      try
      {
        localPaymentRequest.setUrl(new URL(PaymentConfig.PAYMENT_URL));
        localPaymentRequest.setCallerReference(PaymentConfig.CALLER_REFERENCE);
        localPaymentRequest.setSenderTokenId(paramString);
        localPaymentRequest.setTransactionAmount(PaymentConfig.TRANSACTION_AMOUNT);
        localPaymentRequest.setCurrencyCode("USD");
      }
      catch (MalformedURLException localMalformedURLException)
      {
        localMalformedURLException.printStackTrace();
      }
      AmazonPaymentTask localAmazonPaymentTask = new AmazonPaymentTask(localPaymentRequest, this.loadingView, ScriptInterface.this.activity);
      localAmazonPaymentTask.run();
    }

    public final int supportPaypal()
    {
      return 1;
    }

    public final int supportZong()
    {
      return 1;
    }

    public final int userId()
    {
      return PapayaSdk.getSession().getUserID();
    }

    public final String userNickname()
    {
      return PapayaSdk.getSession().getDispname();
    }

    public final int version()
    {
      return Strings.VERSION;
    }
  }
}
