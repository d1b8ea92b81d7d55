/*
 * Static setup helpers the tests call from @Before or inline. One patches a platform flag, one
 * starts the server and points the app's static settings at it, and two drive activities and the
 * main looper.
 */
package com.jalvedex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.jalvedex.server.PlatformServer;
import com.jalvedex.si.PaymentConfig;
import com.jalvedex.si.Strings;
import com.jalvedex.web.WebActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The host's part: what a device and the platform would give the app. */
public final class Host {
  /** Robolectric's SDK 35 has no system context for the sandbox flag that LocalActivityManager reads. */
  public static void switchSandboxFlagOff() {
    FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
    flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
    // Replacing the static FEATURE_FLAGS field affects every later read in this JVM, so it must
    // run before any activity that uses LocalActivityManager starts.
    ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
  }

  /** Starts the platform-server stand-in on a free port and points the app's settings at it. */
  public static PlatformServer startServer() throws Exception {
    PlatformServer server = new PlatformServer();
    String host = "127.0.0.1:" + server.start();
    // These are static fields, so they keep pointing at this server until the next call.
    Strings.PAPAYA_DOMAIN = host;
    PaymentConfig.PAYMENT_URL = "http://" + host + "/json_payment";
    return server;
  }

  /** A WebActivity started on its own at url and resumed. */
  public static ActivityController<WebActivity> web(String url) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("init_url", url);
    // setup() runs create, start and resume on the activity before returning the controller.
    return Robolectric.buildActivity(WebActivity.class, intent).setup();
  }

  /** Runs the main thread's posted work until done says so, for at most five seconds. */
  public static void waitFor(Callable<Boolean> done) throws Exception {
    for (int i = 0; i < 250; i++) {
      // Runs the posted main-thread tasks before each check; the sleep gives other threads, such
      // as the server's, time to answer.
      shadowOf(Looper.getMainLooper()).idle();
      if (done.call()) return;
      Thread.sleep(20);
    }
    throw new AssertionError("timed out");
  }
}
