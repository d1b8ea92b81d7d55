/*
 * Covers how a WebActivity handles photo and picker results: camera bitmaps and picked image files
 * are resized and uploaded to the test server, TakePhotoBridge stores photos in the web cache for
 * a receiver, PapayaWebContentProvider serves only that cache, and country and caller results are
 * passed on. Each test feeds onActivityResult directly with a request code and intent, then waits
 * for the page to be told through a javascript: URL or for a toast. Native graphics mode gives
 * real bitmap encoding and decoding, so the sizes read back from the server and the cache are
 * real.
 */
package com.jalvedex.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvedex.Host;
import com.jalvedex.server.PlatformServer;
import com.jalvedex.si.CacheConfig;
import com.jalvedex.si.Caches;
import com.jalvedex.si.ResourceIds;
import com.jalvedex.utils.CountryCodeActivity;
import com.jalvedex.view.TakePhotoBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
  private PlatformServer server;
  private WebActivity web;
  /**
   * Filled by both the receiver and the request-8 handler; JUnit creates a new instance per test,
   * so each test starts with it empty.
   */
  private final List<String> received = new ArrayList<String>();
  private final TakePhotoBridge.Receiver receiver = new TakePhotoBridge.Receiver() {
    public void onPhotoCancel() {
      received.add("cancel");
    }

    public void onPhotoTaken(String path) {
      received.add(path);
    }
  };

  @Before
  public void setUp() throws Exception {
    Host.switchSandboxFlagOff();
    server = Host.startServer();
    web = Host.web("static_a").get();
  }

  /**
   * A camera result carries its 400 by 300 bitmap in the 'data' extra.
   */
  private static Intent camera() {
    return new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
  }

  /**
   * Writes a real 200 by 100 PNG to the activity's cache dir and returns its file Uri, as a
   * gallery pick would.
   */
  private Uri picture() throws Exception {
    File file = new File(web.getCacheDir(), "picked.png");
    FileOutputStream out = new FileOutputStream(file);
    Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
    return Uri.fromFile(file);
  }

  /**
   * The loading mask is the last child of the content layout, so its visibility shows whether an
   * upload is in progress.
   */
  private int mask() {
    FrameLayout layout = web.getWebViewController().getContentLayout();
    return layout.getChildAt(layout.getChildCount() - 1).getVisibility();
  }

  private static Bitmap decode(byte[] data) {
    return BitmapFactory.decodeByteArray(data, 0, data.length);
  }

  @Test
  public void aCameraPhotoIsUploadedAndThePageTold() throws Exception {
    // Request 3 with RESULT_OK starts an upload and shows the mask at once; the page later gets
    // photouploaded with 1, the id server.photo(1) reads back.
    web.onActivityResult(3, Activity.RESULT_OK, camera());
    assertEquals(View.VISIBLE, mask());
    Host.waitFor(() -> WebActivityTest.shown(web).startsWith("javascript:photouploaded("));
    assertEquals("javascript:photouploaded(1)", WebActivityTest.shown(web));
    assertEquals(View.GONE, mask());
    // The 400 by 300 bitmap arrives as 320 by 240, the same 4:3 shape scaled by 0.8.
    assertEquals(320, decode(server.photo(1)).getWidth());
    assertEquals(240, decode(server.photo(1)).getHeight());
  }

  @Test
  public void aPickedPhotoChangesTheHeadPhoto() throws Exception {
    // A picked file under request 2 is uploaded from its Uri and the page told changehp(); the
    // 200-pixel-wide image arrives 128 wide.
    web.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picture()));
    Host.waitFor(() -> WebActivityTest.shown(web).equals("javascript:changehp()"));
    assertEquals(128, decode(server.photo(1)).getWidth());
  }

  @Test
  public void aFailedUploadShowsTheTextAndACancelDoesNothing() throws Exception {
    // A cancelled result starts nothing, so the mask stays hidden.
    web.onActivityResult(3, Activity.RESULT_CANCELED, camera());
    assertEquals(View.GONE, mask());
    // With the server stopped, the upload under request 1 fails, a toast shows the failure text
    // and the mask is hidden again.
    server.stop();
    web.onActivityResult(1, Activity.RESULT_OK, camera());
    Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("Failed to upload the photo.", ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, mask());
  }

  @Test
  public void takenPhotosGoToTheWebCache() throws Exception {
    // Config 0 asks for the camera under request 13; the photo is stored in the web cache and the
    // receiver gets a URL starting with CacheConfig.URL_PREFIX, whose rest is the cache file name.
    TakePhotoBridge.startTakenPhoto(web, receiver, new TakePhotoBridge.Config(0, Bitmap.CompressFormat.PNG, 64, 64, 90));
    ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
    assertEquals(13, started.requestCode);
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
    web.onActivityResult(13, Activity.RESULT_OK, camera());
    assertTrue(received.get(0).startsWith(CacheConfig.URL_PREFIX));
    File saved = Caches.getWebCache().getCacheFile(received.get(0).substring(CacheConfig.URL_PREFIX.length()));
    // The expected height follows from fitting 400 by 300 into 64 by 64 at the same ratio: scale
    // 64/400 = 0.16, so height 300 × 0.16 = 48.
    assertEquals(48, decode(java.nio.file.Files.readAllBytes(saved.toPath())).getHeight());
    // Config 1 asks for a gallery pick under request 14; cancelling it calls onPhotoCancel.
    TakePhotoBridge.startTakenPhoto(web, receiver, new TakePhotoBridge.Config(1, Bitmap.CompressFormat.JPEG, 64, 64, 90));
    started = shadowOf(web).getNextStartedActivityForResult();
    assertEquals(14, started.requestCode);
    assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
    web.onActivityResult(14, Activity.RESULT_CANCELED, null);
    assertEquals("cancel", received.get(1));
    TakePhotoBridge.startTakenPhoto(web, receiver, new TakePhotoBridge.Config(1, Bitmap.CompressFormat.JPEG, 64, 64, 90));
    // A picked file delivered under request 11 also reaches the receiver as a cache URL.
    web.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(picture()));
    assertTrue(received.get(2).startsWith(CacheConfig.URL_PREFIX));
  }

  @Test
  public void theProviderServesCacheFilesOnly() throws Exception {
    File file = Caches.getWebCache().getCacheFile("page.txt");
    new FileOutputStream(file).write(new byte[] {1, 2, 3});
    PapayaWebContentProvider provider = new PapayaWebContentProvider();
    // Three bytes were written, so the opened descriptor's stat size is 3.
    assertEquals(3, provider.openFile(Uri.parse(CacheConfig.URL_PREFIX + "page.txt"), "r").getStatSize());
    assertNull(provider.openFile(Uri.parse(CacheConfig.URL_PREFIX + "missing"), "r"));
    picture();
    // A name containing ../ and a URI outside CacheConfig.URL_PREFIX both get null, as does a
    // missing file.
    assertNull(provider.openFile(Uri.parse(CacheConfig.URL_PREFIX + "../picked.png"), "r"));
    assertNull(provider.openFile(Uri.parse("file:///android_asset/page.txt"), "r"));
  }

  @Test
  public void thePickedCountryGoesToThePage() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountryCodeActivity.class).putExtra("action", "pick");
    CountryCodeActivity picker = Robolectric.buildActivity(CountryCodeActivity.class, intent).setup().get();
    // The country's index in COUNTRY_NAMES serves as both position and id of the click.
    int index = Arrays.asList(CountryCodeActivity.COUNTRY_NAMES).indexOf("Cote d'Ivoire");
    picker.getListView().performItemClick(null, index, index);
    assertTrue(picker.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    // Under request 6 the page's 'pick' action is called with the name, its apostrophe escaped for
    // the script string, and the code the picker returned.
    web.onActivityResult(6, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    assertEquals("javascript:pick('Cote d\\'Ivoire', '225')", WebActivityTest.shown(web));
  }

  @Test
  public void request8GoesToTheCallersHandler() {
    // The handler is static and is cleared before asserting, so a failed assertion cannot leave it
    // set for later tests; request 8 passes any result code, here 5, and the intent through
    // unchanged.
    ResourceIds.activityHandler = (resultCode, data) -> received.add(resultCode + " " + data.getAction());
    web.onActivityResult(8, 5, new Intent("done"));
    ResourceIds.activityHandler = null;
    assertEquals(Arrays.asList("5 done"), received);
  }
}
