/*
 * Drives the payment flow of an ExternalWebActivity opened on the /pay page of
 * Strings.PAPAYA_DOMAIN: setUp fetches its script interface, and pay() hands it a token and waits
 * for the server's answer to appear as a toast. The server reports unpaid unless setPaid(true) was
 * called first, and only a paid answer closes the page with RESULT_OK.
 */
package com.jalvedex.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jalvedex.Host;
import com.jalvedex.server.PlatformServer;
import com.jalvedex.si.ResourceIds;
import com.jalvedex.si.Strings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
  private PlatformServer server;
  private ExternalWebActivity ext;
  private ExternalWebActivity.ScriptInterface page;

  @Before
  public void setUp() throws Exception {
    server = Host.startServer();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalWebActivity.class).putExtra("url", "http://" + Strings.PAPAYA_DOMAIN + "/pay");
    ext = Robolectric.buildActivity(ExternalWebActivity.class, intent).setup().get();
    page = (ExternalWebActivity.ScriptInterface) shadowOf((WebView) ext.findViewById(ResourceIds.id("webview")))
        .getJavascriptInterface("_papaya_script");
  }

  /**
   * The loading view is read by reflection from the interface's 'loadingView' field; it is visible
   * right after the token is sent and hidden again once the answer's toast appears.
   */
  private void pay() throws Exception {
    page.setAmazonToken("token");
    assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(page, "loadingView").getVisibility());
    Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(View.GONE, ReflectionHelpers.<View>getField(page, "loadingView").getVisibility());
  }

  @Test
  public void anUnpaidAnswerIsReportedAsAFailedPayment() throws Exception {
    pay();
    assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
    assertFalse(ext.isFinishing());
  }

  @Test
  public void aPaidAnswerClosesThePageWithRESULT_OK() throws Exception {
    server.setPaid(true);
    pay();
    assertEquals("Payment succeeded", ShadowToast.getTextOfLatestToast());
    // The test waits for finishing too rather than assuming it has happened by the time the toast
    // shows.
    Host.waitFor(() -> ext.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(ext).getResultCode());
  }
}
