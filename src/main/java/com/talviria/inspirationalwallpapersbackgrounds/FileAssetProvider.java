/*
 * Serves files packed in the app's assets to other apps through content URIs, taking the URI path
 * without its leading slash as the asset path. openAssetFile and openTypedAssetFile both open that
 * asset as a descriptor through the AssetManager taken in onCreate, and turn an empty path or any
 * open failure into FileNotFoundException. query answers with one row of name, MIME type and data
 * columns, and adds a size column only when the asset's length could be read. Every type is
 * reported as image/jpeg, and insert, update and delete change nothing.
 */
package com.talviria.inspirationalwallpapersbackgrounds;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
  private static String buildErrorMessage(Uri uri) {
    // Localized text naming the URI, used as the message of every FileNotFoundException thrown
    // here.
    return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  /**
   * The asset path that the URI names, or null when its path is empty.
   */
  private static String getAssetPath(Uri uri) {
    return TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
  }

  private AssetManager assetManager;

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    // The asset manager must be set here before any open or query call reaches it.
    assetManager = getContext().getAssets();
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    String assetPath = getAssetPath(uri);
    if (assetPath == null) {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
    try {
      return assetManager.openFd(assetPath);
    } catch (IOException e) {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    return null;
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
    String assetPath = getAssetPath(uri);
    if (assetPath == null) {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
    try {
      return assetManager.openFd(assetPath);
    } catch (IOException e) {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    // fileSize stays 0 when the path is empty or the asset cannot be opened, and that 0 selects
    // the column set without SIZE below.
    long fileSize = 0;
    String assetPath = getAssetPath(uri);
    if (assetPath != null) {
      try {
        AssetFileDescriptor afd = assetManager.openFd(assetPath);
        if (afd != null) {
          fileSize = afd.getLength();
          try {
            // The descriptor is opened only to read its length and is closed at once; a failing
            // close is ignored.
            afd.close();
          } catch (IOException e) {
          }
        }
      } catch (IOException e) {
      }
    }
    // An unknown size is left out as a column rather than reported as 0.
    String[] rowHeaders = fileSize == 0 ? new String[]{
      OpenableColumns.DISPLAY_NAME,
      MediaStore.MediaColumns.MIME_TYPE,
      MediaStore.Images.Media.DATA,
    } : new String[]{
      OpenableColumns.DISPLAY_NAME,
      OpenableColumns.SIZE,
      MediaStore.MediaColumns.MIME_TYPE,
      MediaStore.Images.Media.DATA,
    };
    MatrixCursor c = new MatrixCursor(rowHeaders);
    // Values must keep the order of rowHeaders; DISPLAY_NAME and DATA both take the last path
    // segment, so ".../Gallery/a.jpg" gives "a.jpg" for each.
    c.addRow(fileSize == 0 ? new Object[]{
      uri.getLastPathSegment(),
      "image/jpeg",
      uri.getLastPathSegment(),
    } : new Object[]{
      uri.getLastPathSegment(),
      fileSize,
      "image/jpeg",
      uri.getLastPathSegment(),
    });
    return c;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    return 0;
  }
}
