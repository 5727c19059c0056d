/*
 * Shows a grid of thumbnails for photos kept in the app's assets and lets the user open, share or
 * set one as wallpaper. PhotoAdapter binds each name in a string-array resource to a square
 * thumbnail through ImageCache; a tap opens the content activity at that position, and a long
 * press opens a context menu whose item id is the position and whose group picks the action.
 * Setting a wallpaper first checks write-storage permission, keeping the position in
 * pendingPosition across the request, then copies the asset into the public Pictures folder, finds
 * or inserts its MediaStore row and hands that content URI to a "set as" chooser, while older
 * devices write the stream straight to WallpaperManager. wallpaperPending is shared with the
 * receiver registered in onCreate, so a toast follows only wallpaper changes this activity
 * started; sharing sends a URI served by FileAssetProvider.
 */
package com.talviria.inspirationalwallpapersbackgrounds;

import android.Manifest.permission;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery195179 extends AndromoActivity implements PhotoClickListener {
  /**
   * Reads the index file names once in its constructor, so the item count stays fixed for the
   * adapter's life.
   */
  public final static class PhotoAdapter extends RecyclerView.Adapter {
    private ImageCache imageCache = null;
    String[] photoFiles;
    Resources resources;
    int photoFilesArrayRes = R.array.Gallery195179_photo_index_files;
    private final LayoutInflater inflater;
    private int thumbSize = 0;
    private PhotoClickListener clickListener = null;

    public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
      this.inflater = LayoutInflater.from(context);
      this.imageCache = ImageCache.getInstance(context);
      Resources resources = context.getResources();
      this.resources = resources;
      this.photoFiles = resources.getStringArray(photoFilesArrayRes);
      this.thumbSize = thumbSize;
      this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ThumbnailViewHolder thumbViewHolder = (ThumbnailViewHolder) holder;
      if (thumbViewHolder != null) {
        ImageView thumbView = thumbViewHolder.thumbnail;
        if (thumbView != null) {
          // The same string is the cache key and the asset path; the tag records which url the
          // view waits for, and it is cleared when getDrawable returns a cached drawable that is
          // shown at once.
          String url = "Gallery195179/gallery_934777_548182_195179/" + photoFiles[position];
          ImageLoadTask task = new ImageLoadTask(thumbView, url);
          thumbView.setTag(url);
          BitmapDrawable cachedImage = imageCache.getDrawable(url, task);
          if (cachedImage != null) {
            thumbView.setImageDrawable(cachedImage);
            thumbView.setTag(null);
          }
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
        int viewType) {
      final View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.index_grid_entry, parent, false);
      // Each holder sizes its thumbnail to a thumbSize square and reports clicks to the activity.
      return new ThumbnailViewHolder(view, thumbSize, clickListener);
    }

    public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private PhotoClickListener listener;

      public ThumbnailViewHolder(View itemView, int thumbSize, PhotoClickListener clickListener) {
        super(itemView);
        this.listener = clickListener;
        itemView.setOnClickListener(this);
        // The context menu is attached only when at least one of its items would be added.
        if (wallpaperEnabled || shareEnabled) {
          itemView.setOnCreateContextMenuListener(this);
        }
        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
        }
      }

      @Override
      public final void onClick(View v) {
        if (listener != null) {
          final int position = getAdapterPosition();
          listener.onPhotoClicked(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          // Group 1 means wallpaper and group 3 share; the item id carries the adapter position,
          // which onContextItemSelected reads back.
          menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
        }
      }
    }
  }

  private static boolean shareEnabled = true;
  /**
   * Evaluated once when the class loads and shared by every instance and holder.
   */
  private static boolean wallpaperEnabled = !AppLinkHelper.isWallpaperDisabled();
  private static AndromoActivity.AdHelper adHelper = new AndromoActivity.AdHelper();

  PhotoAdapter adapter;
  private int lastSelected = -1;
  /**
   * Request code reused by PermissionRationaleListener when it asks for the permission again.
   */
  int pendingPermissionRequest;
  /**
   * Holds the chosen position until onRequestPermissionsResult can apply it.
   */
  private int pendingPosition;
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

  private int thumbSize = 0;
  private int spanCount = 0;
  private int layoutType = 1;

  protected RecyclerView.LayoutManager layoutManager;

  protected RecyclerView recyclerView;
  int themeId = -1;

  private final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // Toasts only when this activity started the change, then resets so later changes made
      // elsewhere stay silent.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  private Uri copyPhotoToPictures(int pos, boolean wallpaper) {
    String assetPath = getPhotoPath(pos);

    Uri destinationUri = null;
    File destFile = null;

    if (assetPath != "") {
      Uri sourceUri = Uri.parse(assetPath);
      String originalFileName = null;
      if (sourceUri != null) {
        originalFileName = sourceUri.getLastPathSegment();
      } else {
        return null;
      }
      String filePrefix = originalFileName;
      // The suffix includes the dot, e.g. ".jpg".
      String fileSuffix = originalFileName.substring(originalFileName.lastIndexOf("."));
      if (wallpaper) {
        if ((originalFileName != null) && (!"".equals(originalFileName))) {
          filePrefix = "wallpaper";
          fileSuffix = originalFileName.substring(originalFileName.lastIndexOf("."));
        } else {
          filePrefix = "wallpaper";
          fileSuffix = ".jpg";
        }
      } else {
        if ((originalFileName == null) || ("".equals(originalFileName))) {
          filePrefix = "image";
          fileSuffix = ".jpg";
        }
      }

      File dir = null;
      String appName = "Inspirational Quote Wallpapers";
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        // Files land in an "Inspirational Quote Wallpapers" folder under the public Pictures
        // directory.
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + appName);
      } else {
        dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + appName);
      }
      if (!dir.exists()) {
        dir.mkdirs();
      }

      String filePath = dir.getAbsolutePath();

      if (filePath != null) {
        // Picks a name not yet taken in that folder.
        String newFileName = uniqueFileUri(filePath, filePrefix, fileSuffix);
        if (newFileName != null) {
          destinationUri = Uri.parse(newFileName);
          if (destinationUri != null) {
            destFile = new File(destinationUri.getPath());
          }
        }
      }
      if (destFile != null) {
        try {
          // After copying, the media scanner broadcast asks for the file to be indexed; on an
          // IOException the trace is printed and the uri is still returned.
          copyStream(getResources().getAssets().openFd(assetPath), destFile);
          Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
          this.sendBroadcast(scanIntent);
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    }
    return destinationUri;
  }

  private static String uniqueFileUri(final String path, final String prefix, final String suffix) {
    String newName = prefix + suffix;
    int postfix = 0;
    File file = new File(path, newName);
    while(file.exists()) {
      newName = prefix + (++postfix) + suffix;
      file = new File(path, newName);
    }
    return "file://" + path + File.separator + newName;
  }

  /**
   * Copies in 8 KB chunks until read returns -1, closes both streams in finally, and rethrows any
   * IOException after printing it.
   */
  private static void copyStream(AssetFileDescriptor source, File dest) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      final byte[] buffer = new byte[8192];
      in = new BufferedInputStream(source.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(dest));
      int len = 0;
      while ((len = in.read(buffer)) != -1) {
        out.write(buffer, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Returns "" for an empty entry, otherwise the asset path under the gallery folder; it reads the
   * photo_files array, not the index array the adapter uses.
   */
  private String getPhotoPath(int which) {
    String assetPath = "";
    String[] photoFiles = getResources().getStringArray(R.array.Gallery195179_photo_files);
    if (photoFiles[which] != "") {
      assetPath = "Gallery195179/gallery_934777_548182_195179/" + photoFiles[which];
    }
    return assetPath;
  }

  /**
   * Sets the wallpaper to the specified image.
   *
   * @param which position of the image in the photo list
   */
  private void applyWallpaper(int which) {
    if (wallpaperEnabled) {
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!FeatureCheck.hasWallpaperChooser())) { // Older devices set the wallpaper directly through WallpaperManager
        String assetPath = getPhotoPath(which);
        if (assetPath != "") {
          try {
            // Set before setStream so the WALLPAPER_CHANGED broadcast shows the success toast;
            // reset when the write fails.
            wallpaperPending = true;
            InputStream in = getResources().getAssets().open(assetPath);
            WallpaperManager manager = WallpaperManager.getInstance(this);
            manager.setStream(in);
            in.close();
          } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      } else
      if (wallpaperEnabled) {
        String assetPath = getPhotoPath(which);
        if (assetPath != "") {
          // Copies the photo to a public file so the media store can give it a content uri.
          Uri destinationUri = copyPhotoToPictures(which, wallpaperEnabled);
          Uri contentPictureUri = null;
          File imageFile = new File(destinationUri.getPath());
          String filePath = imageFile.getAbsolutePath();
          // Looks up the media row whose DATA column matches the file path; a match yields a
          // content uri from its _ID, otherwise an existing file gets a new row inserted.
          final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[] { MediaStore.Images.Media._ID },
              MediaStore.Images.Media.DATA + "=? ",
              new String[] { filePath },
              null);
          if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            contentPictureUri = Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          } else
          if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            contentPictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          if (cursor != null) {
            cursor.close();
          }
          // With neither a found nor an inserted row there is nothing to hand over, so only the
          // failure toast shows.
          if (contentPictureUri != null) {
            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            wallpaperIntent.setDataAndType(contentPictureUri, "image/*");
            wallpaperIntent.putExtra("mimeType", "image/*");
            // The grant flags let the chosen app read the content uri.
            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent openInChooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
            openInChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
              // The chooser's app sets the wallpaper; the receiver then shows the success toast.
              wallpaperPending = true;
              startActivity(openInChooser);
            } catch (ActivityNotFoundException activityNotFound) {
              // When no activity takes the chooser, a fallback screen is shown if one exists,
              // otherwise the stream is written straight to WallpaperManager as on older devices.
              if (FeatureCheck.hasFallback()) {
                FeatureCheck.showFallback(this);
              } else {
                try {
                  if (assetPath != "") {
                    try {
                      wallpaperPending = true;
                      InputStream in = getResources().getAssets().open(assetPath);
                      WallpaperManager manager = WallpaperManager.getInstance(this);
                      manager.setStream(in);
                      in.close();
                    } catch (IOException e) {
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                } catch (NullPointerException e2) {
                }
              }
            }
          } else {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean handled = true;
    final int pos = item.getItemId();
    if (pos == -1) {
      handled = super.onContextItemSelected(item);
    } else {
      Intent execIntent = null;
      switch (item.getGroupId()) {
      case 1:
        if (wallpaperEnabled) {
          // Code 2 matches the case in onRequestPermissionsResult that applies pendingPosition.
          pendingPermissionRequest = 2;
          pendingPosition = pos;
          if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
              // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                permission.WRITE_EXTERNAL_STORAGE)) {
              final String explanation = getString(R.string.file_save_permission_request);
              final PermissionRationaleListener listener = new PermissionRationaleListener(this);
              new AlertDialog.Builder(this)
              .setMessage(explanation)
              .setPositiveButton(android.R.string.ok, listener)
              .setNegativeButton(android.R.string.cancel, listener)
              .create()
              .show();
            } else {
              // No explanation needed, we can request the permission.
              ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE},
                  2);
            }
          } else {
            // Permission is already held, so the wallpaper is applied without a request.
            applyWallpaper(pendingPosition);
          }
        }
        break;

      case 2:
        break;

      case 3:
        if (shareEnabled) {
          if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            final String assetPath = getPhotoPath(pos);
            if (assetPath != "") {
              // The provider strips the leading slash from this uri's path to get the asset path
              // back, e.g. ".../FileAssetProvider/Gallery195179/.../a.jpg".
              shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.talviria.inspirationalwallpapersbackgrounds.provider.FileAssetProvider/" + assetPath));
              execIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
          }
          if (execIntent != null) {
            startActivity(execIntent);
          }
        }
        break;

      default:
        handled = super.onContextItemSelected(item);
      }
    }
    return handled;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy; the two calls must stay paired.
    registerReceiver(wallpaperReceiver, wallpaperFilter);

    // Reads the stored theme id only while it still holds the -1 default.
    if (themeId == -1) {
      themeId = AppSettings.getThemeId(this);
    }
    setActivityTitle(R.string.Gallery195179_activity_title);

    recyclerView = this.findViewById(R.id.recycler);

    if (recyclerView != null) {
      Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
      // Columns are rounded up so they fill the width: for a 1000x1800 display, min(333,600)=333,
      // 1000/333=3 but 3 < 3.003 so spanCount becomes 4, and thumbSize becomes 1000/4=250.
      thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      spanCount = display.getWidth() / thumbSize;
      if (spanCount < (double) display.getWidth() / thumbSize) {
        spanCount++;
      }
      thumbSize = display.getWidth() / spanCount;
      // Use this setting to improve performance if you know that changes in
      // content do not change the layout size of the RecyclerView
      recyclerView.setHasFixedSize(true);

      // Choose a data layout type
      switch (layoutType) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }
      recyclerView.setLayoutManager(layoutManager);

      // Set RecyclerView's adapter
      adapter = new PhotoAdapter(this, thumbSize, this);
      if (layoutType == 1) { // layoutType GridLayout
        // Spacing is added only for the grid layout.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
      }
      recyclerView.setAdapter(adapter);
    }
    AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public final void onPhotoClicked(int position) {
    try {
      // The content activity is looked up by name; if it is not found, the tap does nothing, and
      // "index_position" carries the tapped position.
      Class<?> contentActivityClass = Class.forName("com.talviria.inspirationalwallpapersbackgrounds.Gallery195179_Content");
      Intent launchIntent = new Intent(this, contentActivityClass);
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      launchIntent.putExtra("index_position", position);
      IntentLauncher.launch(this, launchIntent);
    } catch (ClassNotFoundException e) {
    }
  }

  @Override
  protected final boolean isAdEnabled() {
    return false;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public final String[] getActivityClassNames() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected final String getActivityTitle() {
    return getString(R.string.Gallery195179_activity_title);
  }

  @Override
  protected final String getScreenName() {
    return "Photo Index";
  }

  @Override
  protected final boolean shouldShowAds() {
    // Whether ads show is left to the shared AdHelper, passed the "none" key.
    return adHelper.shouldShow(this, "none");
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 2:
        // Only a granted first result applies the wallpaper; a denial or an empty result array
        // from a cancelled request does nothing.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
          applyWallpaper(pendingPosition);
        }
        break;

      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }


  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected final void initContentView() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  public final void loadAds() {
    super.loadAds();
    // Loads the ad again into contentAdLayout after the base class's own ad load.
    AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
  }

}
