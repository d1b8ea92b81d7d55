/*
 * Main-thread and view helpers. A Handler on the main looper runs posted work, and
 * callInHandlerThread waits for its result. The bitmap helpers start the camera or the gallery and
 * scale the pictures they return, with getCameraBitmap and createScaledBitmap both ending in
 * scale.
 */
package com.jalvedex.si;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class ViewUtils {
  /**
   * Bound to the main looper when the class loads, so posted work runs on the main thread
   * whichever thread posts it.
   */
  private static final Handler handler = new Handler(Looper.getMainLooper());

  public static int dpToPx(int dp) {
    // Uses the system display density: at 1.5, 10 dp gives 15 px; at 0.75, 3 dp gives 2.25, which
    // rounds to 2.
    return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
  }

  public static void removeFromSuperView(View view) {
    if (view != null && view.getParent() instanceof ViewGroup) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
  }

  public static void showToast(String text, int duration) {
    // Uses the application context, so PapayaSdk must be initialised.
    Toast.makeText(PapayaSdk.getApplicationContext(), text, duration).show();
  }

  /** Posts the task to the main thread. */
  public static void runInHandlerThread(Runnable task) {
    // Returns at once; the task runs later, after the messages already queued on the main thread.
    handler.post(task);
  }

  /**
   * Runs the task on the main thread and waits for its result: directly when already there.
   * Gives def when the task fails.
   */
  public static Object callInHandlerThread(Callable task, Object def) {
    try {
      if (Looper.myLooper() == Looper.getMainLooper()) {
        // On the main thread the task is called directly, because posting and then waiting there
        // would block forever.
        return task.call();
      }
      FutureTask future = new FutureTask(task);
      handler.post(future);
      // Blocks the calling thread; an exception from the task arrives wrapped in
      // ExecutionException and gives def, as does an interrupted wait.
      return future.get();
    } catch (Exception e) {
      Logger.w(e, "Failed to call in the main thread");
      return def;
    }
  }

  public static void startCameraActivity(Activity activity, int requestCode) {
    // The result comes back through the activity's onActivityResult with this request code.
    activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
  }

  public static void startGalleryActivity(Activity activity, int requestCode) {
    // Lets the user pick any image content; the picked Uri comes back in the result.
    activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
  }

  /** The camera's picture from its result, scaled like createScaledBitmap; null when there is none. */
  public static Bitmap getCameraBitmap(Activity activity, Intent data, int width, int height, boolean keepAspect) {
    // When no output file is requested, the camera puts its small picture in the "data" extra.
    Object picture = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
    return picture instanceof Bitmap ? scale((Bitmap) picture, width, height, keepAspect) : null;
  }

  /**
   * Decodes the picked image and scales it to fit width x height: keeping its aspect ratio when
   * keepAspect is true, else to exactly that size. Null when nothing can be decoded.
   */
  public static Bitmap createScaledBitmap(ContentResolver resolver, Uri uri, int width, int height, boolean keepAspect)
      throws java.io.IOException {
    if (uri == null) return null;
    InputStream in = resolver.openInputStream(uri);
    try {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      // BitmapFactory gives null for data it cannot decode.
      return bitmap == null ? null : scale(bitmap, width, height, keepAspect);
    } finally {
      // The stream is closed even when decoding throws.
      in.close();
    }
  }

  private static Bitmap scale(Bitmap bitmap, int width, int height, boolean keepAspect) {
    if (keepAspect) {
      // Takes the smaller of the two ratios so that both sides fit: 400x300 into 100x100 gives
      // ratio 0.25 and a 100x75 picture.
      float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
      // Kept at 1 pixel or more, because createScaledBitmap rejects a zero size; a 1000x2 image
      // into 100x100 would otherwise round its height to 0.
      width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
      height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
    }
    // Filtering smooths the picture when it is shrunk or enlarged.
    return Bitmap.createScaledBitmap(bitmap, width, height, true);
  }
}
