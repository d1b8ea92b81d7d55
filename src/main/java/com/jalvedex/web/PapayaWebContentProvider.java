/*
 * Serves read-only file descriptors for web-cache URLs; every other ContentProvider operation is a
 * stub returning 0, false or null. openFile maps a URI that begins with CacheConfig.URL_PREFIX to
 * a file under the web cache directory. Any failure is logged and yields null instead of an
 * exception.
 */
package com.jalvedex.web;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.jalvedex.si.CacheConfig;
import com.jalvedex.si.Caches;
import com.jalvedex.si.Logger;

import java.io.File;
import java.io.FileNotFoundException;

public class PapayaWebContentProvider extends ContentProvider
{
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    return 0;
  }

  public String getType(Uri uri)
  {
    return null;
  }

  public Uri insert(Uri uri, ContentValues values)
  {
    return null;
  }

  public boolean onCreate()
  {
    return false;
  }

  public ParcelFileDescriptor openFile(Uri uri, String mode)
    throws FileNotFoundException
  {
    ParcelFileDescriptor descriptor = null;
    try
    {
      String url = uri.toString();
      boolean isAsset = false;
      String path = null;
      if (url.startsWith("file:///android_asset/"))
      {
        path = url.substring(22);
        isAsset = true;
      }
      else if (url.startsWith(CacheConfig.URL_PREFIX))
      {
        path = url.substring(CacheConfig.URL_PREFIX.length());
        isAsset = false;
      }
      if ((path != null) && (!isAsset))
      {
        File file = new File(Caches.getWebCache().getCacheDir(), path);
        // The canonical path must start with the cache dir plus a separator. With cache dir
        // /data/c, "a/b.html" passes as /data/c/a/b.html, "../x" becomes /data/x and is rejected,
        // and the separator keeps a sibling such as /data/c2 out.
        if (!file.getCanonicalPath().startsWith(Caches.getWebCache().getCacheDir().getCanonicalPath() + File.separator))
          throw new FileNotFoundException("outside the web cache: " + path);
        // A missing file is only logged here; the open below then throws, the catch logs again,
        // and null is returned.
        if (!file.exists())
          Logger.w("cache file doesn't exist %s", file);
        descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
      }
    }
    catch (Exception e)
    {
      Logger.w(e, "openFile failed %s", uri);
    }
    return descriptor;
  }

  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    return null;
  }

  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    return 0;
  }
}
