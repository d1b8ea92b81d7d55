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
  public int delete(Uri paramUri, String paramString, String[] paramArrayOfString)
  {
    return 0;
  }

  public String getType(Uri paramUri)
  {
    return null;
  }

  public Uri insert(Uri paramUri, ContentValues paramContentValues)
  {
    return null;
  }

  public boolean onCreate()
  {
    return false;
  }

  public ParcelFileDescriptor openFile(Uri paramUri, String paramString)
    throws FileNotFoundException
  {
    ParcelFileDescriptor localObject = null;
    try
    {
      String str1 = paramUri.toString();
      boolean bool = false;
      String str2 = null;
      if (str1.startsWith("file:///android_asset/"))
      {
        str2 = str1.substring(22);
        bool = true;
      }
      else if (str1.startsWith(CacheConfig.URL_PREFIX))
      {
        str2 = str1.substring(CacheConfig.URL_PREFIX.length());
        bool = false;
      }
      if ((str2 != null) && (!bool))
      {
        File localFile = new File(Caches.getWebCache().getCacheDir(), str2);
        if (!localFile.getCanonicalPath().startsWith(Caches.getWebCache().getCacheDir().getCanonicalPath() + File.separator))
          throw new FileNotFoundException("outside the web cache: " + str2);
        if (!localFile.exists())
          Logger.w("cache file doesn't exist %s", new Object[] { localFile });
        localObject = ParcelFileDescriptor.open(localFile, 268435456);
      }
    }
    catch (Exception localException)
    {
      Logger.w(localException, "openFile failed %s", new Object[] { paramUri });
    }
    return localObject;
  }

  public Cursor query(Uri paramUri, String[] paramArrayOfString1, String paramString1, String[] paramArrayOfString2, String paramString2)
  {
    return null;
  }

  public int update(Uri paramUri, ContentValues paramContentValues, String paramString, String[] paramArrayOfString)
  {
    return 0;
  }
}
