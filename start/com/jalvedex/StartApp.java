/*
 * Brings up EntryActivity against the test server, works out which tab opened first from the local
 * activity manager's current id, and renders the whole window into a 480 by 800 PNG.
 */
package com.jalvedex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalvedex.base.EntryActivity;
import com.jalvedex.web.WebActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: mvn test -Dtest=StartApp. It does the host's
 * part only, then prints the shown tab and its page's URL and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    Host.switchSandboxFlagOff();
    Host.startServer();
    EntryActivity hub = Robolectric.setupActivity(EntryActivity.class);
    String id = hub.getLocalActivityManager().getCurrentId();
    // Tab ids are 'papaya' followed by the index, so 'papaya2' gives 2.
    int index = Integer.parseInt(id.substring("papaya".length()));
    // The name stays empty if no listed tab has that index.
    String name = "";
    for (String tab : new String[] {"home", "circle", "game", "friends", "more"}) {
      if (EntryActivity.getTabIndex(tab) == index) name = tab;
    }
    WebActivity page = (WebActivity) hub.getLocalActivityManager().getCurrentActivity();
    System.out.println("tab " + index + " (" + name + ")");
    System.out.println("page " + shadowOf(page.getWebViewController().getTopWebView()).getLastLoadedUrl());
    View screen = hub.getWindow().getDecorView();
    // No real window lays the view out here, so the decor view is measured and laid out at exactly
    // 480 by 800 before drawing into a bitmap of the same size.
    screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    screen.layout(0, 0, 480, 800);
    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    // The path is relative to the working directory, and opening it fails unless target/ already
    // exists.
    FileOutputStream out = new FileOutputStream("target/screen.png");
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
    System.out.println("screen target/screen.png");
  }
}
