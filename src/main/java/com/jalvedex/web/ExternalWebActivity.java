/*
 * Shows a URL in a WebView with a centered loading mask, and exposes the nested ScriptInterface to
 * page JavaScript under the name "_papaya_script". onCreate configures the view and loads the
 * "url" extra through loadUrl. The WebViewClient sends every link the page follows back through
 * loadUrl, which adds the bridge for pages whose host equals Strings.PAPAYA_DOMAIN and removes it
 * for all others. Bridge calls read session and device values and pass tracking work to ViewUtils.
 * They can also finish the activity with a "script" or "url" result extra.
 */
package com.jalvedex.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

  public static Boolean isExternalUrl(String url)
  {
    if ((url != null) && (url.indexOf("://") > 0) && (!Strings.PAPAYA_DOMAIN.equals(Uri.parse(url).getAuthority()))) {
      return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }

  /**
   * A null URL is ignored. A registration stays on the WebView across page loads, so the
   * add-or-remove choice is made again before every load, and the bridge follows whichever host is
   * loaded next.
   */
  public void loadUrl(String url)
  {
    if (url != null)
    {
      // Only the platform's own pages get the native bridge.
      if (Strings.PAPAYA_DOMAIN.equals(Uri.parse(url).getAuthority()))
        this.webView.addJavascriptInterface(new ScriptInterface(this), "_papaya_script");
      else
        this.webView.removeJavascriptInterface("_papaya_script");
      this.webView.loadUrl(url);
    }
  }

  protected int myLayout()
  {
    return ResourceIds.layoutID("external_url");
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.webView = ((WebView)findViewById(ResourceIds.id("webview")));
    this.loadingView = new MaskLoadingView(this, 1, 0);
    this.loadingView.setVisibility(View.GONE);
    // The mask is added to the "webbase" layout at wrap-content size and centered over the web
    // view.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    ((RelativeLayout)findViewById(ResourceIds.id("webbase"))).addView(this.loadingView, layoutParams);
    WebSettings settings = this.webView.getSettings();
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setJavaScriptCanOpenWindowsAutomatically(false);
    // JavaScript must be enabled for pages to call ScriptInterface at all.
    settings.setJavaScriptEnabled(true);
    settings.setLightTouchEnabled(true);
    settings.setSaveFormData(false);
    settings.setLoadsImagesAutomatically(true);
    WebViewClient webViewClient = new WebViewClient()
    {
      public final void onPageFinished(WebView view, String url)
      {
        ExternalWebActivity.this.loadingView.setVisibility(View.GONE);
      }

      public final void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        ExternalWebActivity.this.loadingView.setVisibility(View.VISIBLE);
      }

      public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
      {
      }

      // Returning true stops the WebView from loading the link itself; loadUrl loads it instead,
      // so the bridge decision runs for every navigation, not just the first.
      public final boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        ExternalWebActivity.this.loadUrl(url);
        return true;
      }
    };
    this.webView.setWebViewClient(webViewClient);
    // Registered before the first load; the loadUrl call below then keeps or removes it according
    // to the extra's host. With no extras, nothing is loaded and the registration stays.
    this.webView.addJavascriptInterface(new ScriptInterface(this), "_papaya_script");
    if (getIntent().getExtras() != null)
      loadUrl(getIntent().getExtras().getString("url"));
  }

  public void onDestroy()
  {
    // A failing destroy is logged and swallowed so that super.onDestroy still runs.
    try
    {
      this.webView.destroy();
    }
    catch (Exception e)
    {
      Logger.w("Failed to destroy webView: " + e);
    }
    super.onDestroy();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back finishes the activity at once, without stepping through WebView history; any other key
    // returns false without reaching super.onKeyDown.
    boolean handled = false;
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      finish();
      handled = true;
    }
    return handled;
  }

  protected String title()
  {
    return "what is this";
  }

  /**
   * Called from page JavaScript through "_papaya_script". The int results of isFriend_,
   * supportPaypal and supportZong stand for yes or no as 1 or 0.
   */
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

    /**
     * Sets RESULT_OK with a "script" extra and finishes. Under request code 10,
     * WebActivity.onActivityResult runs such a script through its controller when no "url" extra
     * is present.
     */
    public final void closeAndCallback(final String script)
    {
      ViewUtils.runInHandlerThread(new Runnable()
      {
        public final void run()
        {
          Intent result = new Intent();
          result.putExtra("script", script);
          activity.setResult(RESULT_OK, result);
          activity.finish();
        }
      });
    }

    /**
     * Like closeAndCallback, but with a "url" extra, which WebActivity's request 10 handling
     * prefers over "script" and opens in its controller.
     */
    public final void closeAndRedirect(final String url)
    {
      ViewUtils.runInHandlerThread(new Runnable()
      {
        public final void run()
        {
          Intent result = new Intent();
          result.putExtra("url", url);
          activity.setResult(RESULT_OK, result);
          activity.finish();
        }
      });
    }

    public final void ga_track_event(final String category, final String action, final String label, final int value)
    {
      ViewUtils.runInHandlerThread(new Runnable()
      {
        public final void run()
        {
          EventTracker.trackEvent(category, action, label, value);
        }
      });
    }

    public final void ga_track_page(final String name)
    {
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

    /**
     * Looks the uid up in the session's friend list inside the callable given to
     * ViewUtils.callInHandlerThread, with 0 as its second argument; returns 1 when found and 0
     * otherwise.
     */
    public final int isFriend_(final int uid)
    {
      Callable callable = new Callable()
      {
        public final Object call()
          throws Exception
        {
          return PapayaSdk.getSession().getFriends().findByUserID(uid) != null ? Integer.valueOf(1) : Integer.valueOf(0);
        }
      };
      return ((Integer)ViewUtils.callInHandlerThread(callable, Integer.valueOf(0))).intValue();
    }

    public final String language()
    {
      return Strings.LANGUAGE;
    }

    /**
     * Builds a flat JSON array alternating user id and name, e.g. [12,"Ann",40,"Bo"], or the
     * literal "[]" when empty. Friends with a null name are always skipped. When state > 0,
     * friends whose getState() is 0 are skipped too; state <= 0 keeps every named friend.
     */
    public final String listFriends_(final int state)
    {
      Callable callable = new Callable()
      {
        public final Object call()
          throws Exception
        {
          JSONArray friends = new JSONArray();
          List list = PapayaSdk.getSession().getFriends().toList();
          for (int i = 0; i < list.size(); i++)
          {
            Friend friend = (Friend)list.get(i);
            if (friend.getName() != null)
            {
              if (state > 0)
              {
                if (friend.getState() == 0)
                  continue;
                friends.put(friend.getUserID());
                friends.put(friend.getName());
                continue;
              }
              friends.put(friend.getUserID());
              friends.put(friend.getName());
            }
          }
          return friends.length() == 0 ? "[]" : friends.toString();
        }
      };
      return (String)ViewUtils.callInHandlerThread(callable, "[]");
    }

    public final int model()
    {
      return 6;
    }

    /**
     * Fills a PaymentRequest in USD from PaymentConfig constants plus the token supplied by the
     * page. run() is called directly, so the payment task executes on the thread that made this
     * bridge call.
     */
    public final void setAmazonToken(String token)
    {
      this.loadingView = new MaskLoadingView(this.activity, 1, 0);
      this.loadingView.setVisibility(View.VISIBLE);
      PaymentRequest request = new PaymentRequest();
      try
      {
        request.setUrl(new URL(PaymentConfig.PAYMENT_URL));
        request.setCallerReference(PaymentConfig.CALLER_REFERENCE);
        request.setSenderTokenId(token);
        request.setTransactionAmount(PaymentConfig.TRANSACTION_AMOUNT);
        request.setCurrencyCode("USD");
      }
      catch (MalformedURLException e)
      {
        e.printStackTrace();
      }
      AmazonPaymentTask task = new AmazonPaymentTask(request, this.loadingView, this.activity);
      task.run();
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
