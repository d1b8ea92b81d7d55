/*
 * Compresses a bitmap into a file with the given format and quality.
 */
package com.jalvedex.si;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {
  public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws IOException {
    FileOutputStream out = new FileOutputStream(file);
    try {
      bitmap.compress(format, quality, out);
    } finally {
      // The file is closed even when compressing throws.
      out.close();
    }
  }
}
