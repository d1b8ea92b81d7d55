/*
 * Links a photo request to its result through static fields. startTakenPhoto stores the Receiver
 * and Config and opens the camera or the gallery. onPhotoTaken is fed the activity result; it
 * scales the image, saves it into the web cache and gives the receiver a cache path or a cancel.
 * Only one request can be pending, since each start overwrites the stored pair.
 */
package com.jalvedex.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.jalvedex.si.CacheConfig;
import com.jalvedex.si.Caches;
import com.jalvedex.si.ImageUtils;
import com.jalvedex.si.Logger;
import com.jalvedex.si.WebCache;
import com.jalvedex.si.ViewUtils;

import java.io.File;

public class TakePhotoBridge {

    public static final class Config {
        /**
         * 0 picks the camera; any other value picks the gallery.
         */
        public int source;
        public Bitmap.CompressFormat format;
        /**
         * Target size passed to the scaling helpers.
         */
        public int width;
        public int height;
        public int quality;

        public Config(int source, Bitmap.CompressFormat format, int width, int height, int quality) {
            this.source = source;
            this.format = format;
            this.width = width;
            this.height = height;
            this.quality = quality;
        }
    }

    public interface Receiver {
        public abstract void onPhotoCancel();

        public abstract void onPhotoTaken(String path);
    }

    /**
     * Kept after a result is handled, until clear() or the next start replaces it.
     */
    private static Config config;
    /**
     * One-shot: set by startTakenPhoto and dropped after each onPhotoTaken.
     */
    private static Receiver receiver;

    public static void clear() {
        config = null;
        receiver = null;
    }

    /**
     * requestCode 13 is the camera request sent by startTakenPhoto; any other code is handled as a
     * gallery pick.
     */
    public static void onPhotoTaken(Activity activity, int requestCode, int resultCode, Intent data) {
        if (receiver == null) {
            Logger.e("photo receiver is null");
            return;
        }
        try {
            if (resultCode == Activity.RESULT_OK) {
                Bitmap bitmap;
                if (requestCode == 13) {
                    bitmap = ViewUtils.getCameraBitmap(activity, data, config.width, config.height,
                            true);
                } else {
                    bitmap = ViewUtils.createScaledBitmap(activity.getContentResolver(), data
                            .getData(), config.width, config.height, true);
                }
                WebCache webCache = Caches.getWebCache();
                if (bitmap != null) {
                    // The file is named by the current time in milliseconds, so each saved photo
                    // gets its own cache file.
                    File file = webCache.getCacheFile(String.valueOf(System.currentTimeMillis()));
                    ImageUtils.saveBitmap(bitmap, file, config.format, config.quality);
                    // The receiver gets the cache URL prefix plus the file name, not a file system
                    // path.
                    receiver.onPhotoTaken(CacheConfig.URL_PREFIX + file.getName());
                } else {
                    receiver.onPhotoCancel();
                }
            } else {
                receiver.onPhotoCancel();
            }
        } catch (Exception e) {
            // On an exception the receiver is told of a cancel.
            Logger.e(e, "Failed to process taken photo in bridge");
            receiver.onPhotoCancel();
        }
        // With the receiver gone, a repeated or stray result hits the null check and is only
        // logged.
        receiver = null;
    }

    public static void startTakenPhoto(Activity activity, Receiver receiver, Config config) {
        TakePhotoBridge.receiver = receiver;
        TakePhotoBridge.config = config;
        if (config.source == 0) {
            ViewUtils.startCameraActivity(activity, 13);
        } else {
            ViewUtils.startGalleryActivity(activity, 14);
        }
    }
}
