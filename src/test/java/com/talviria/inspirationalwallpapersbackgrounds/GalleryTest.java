/*
 * Robolectric tests that drive the launcher's photo gallery through its thumbnails, opening a
 * photo, and the long-press menu's "Set as wallpaper" and "Share" actions. startGallery checks
 * that Gallery195179 is the launcher entry and then builds it. waitFor pumps the main looper,
 * because the thumbnails decode on a background task and only appear once its result is posted
 * back. centreColour and PHOTO_COLORS tell the photos apart by their dominant colour, and asset
 * reads raw bytes so that copied or shared files can be compared byte for byte.
 */
package com.talviria.inspirationalwallpapersbackgrounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * Native graphics mode decodes real pixels, which centreColour depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
  private static final String PHOTO_DIR = "Gallery195179/gallery_934777_548182_195179/";
  /**
   * The dominant colour expected at each cell position, so the bundled photos must be red, green
   * and blue in that order.
   */
  private static final int[] PHOTO_COLORS = {Color.RED, Color.GREEN, Color.BLUE};

  static Gallery195179 startGallery() {
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentActivities(main, 0);
    // Fails if the manifest's first launcher activity in this package is anything other than the
    // gallery.
    assertEquals(Gallery195179.class.getName(), launchers.get(0).activityInfo.name);
    return Robolectric.buildActivity(Gallery195179.class, main).setup().get();
  }

  private static void waitFor(ImageView view) throws InterruptedException {
    // Tries up to 200 times with 10 ms sleeps, about 2 s in all, and idles the looper each time so
    // that queued results run. On timeout it returns quietly, and the following centreColour call
    // then fails on the missing drawable.
    for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Which of red, green and blue leads at the centre of the image. */
  private static int centreColour(ImageView view) {
    Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
    int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
    // Red wins only if it beats both other channels; otherwise green must beat blue, so a green
    // and blue tie counts as blue. For example, (200, 10, 10) gives RED.
    return r > g && r > b ? Color.RED : g > b ? Color.GREEN : Color.BLUE;
  }

  private static byte[] asset(String path) throws Exception {
    try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
      // Takes available() as the whole asset size, and the assertion checks that one read really
      // filled the buffer.
      byte[] bytes = new byte[in.available()];
      assertEquals(bytes.length, in.read(bytes));
      return bytes;
    }
  }

  @Test
  public void launcherShowsGalleryWithEachThumbnail() throws Exception {
    Gallery195179 gallery = startGallery();
    assertEquals("Quote Wallpapers", gallery.getTitle().toString());
    RecyclerView recycler = gallery.findViewById(R.id.recycler);
    // Exactly three cells must be laid out, one for each bundled photo.
    assertEquals(3, recycler.getChildCount());
    for (int i = 0; i < 3; i++) {
      ImageView thumb = recycler.getChildAt(i).findViewById(R.id.thumbnail);
      waitFor(thumb);
      assertEquals(PHOTO_COLORS[i], centreColour(thumb));
    }
  }

  @Test
  public void tapOpensThatPhoto() {
    Gallery195179 gallery = startGallery();
    RecyclerView recycler = gallery.findViewById(R.id.recycler);
    // Tapping cell 1 should start the content screen. Its green centre confirms that the tapped
    // position travelled in the intent.
    recycler.getChildAt(1).performClick();
    Intent opened = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Gallery195179_Content.class.getName(), opened.getComponent().getClassName());
    Gallery195179_Content content = Robolectric.buildActivity(Gallery195179_Content.class, opened).setup().get();
    // The content screen reuses the gallery's title string.
    assertEquals("Quote Wallpapers", content.getTitle().toString());
    // The photo's ImageView is the only child that setContentView put in the content frame.
    ViewGroup frame = content.findViewById(android.R.id.content);
    assertEquals(Color.GREEN, centreColour((ImageView) frame.getChildAt(0)));
  }

  /** Long-presses the cell at position and chooses the context menu's item at index. */
  private static void longPress(Gallery195179 gallery, int position, int index, String title) {
    RecyclerView recycler = gallery.findViewById(R.id.recycler);
    // performLongClick returns true only if a handler took the press, here the one that shows the
    // menu dialog.
    assertTrue(recycler.getChildAt(position).performLongClick());
    // The menu is a platform AlertDialog; checking the item's title first makes a reordered menu
    // fail here rather than click the wrong action.
    ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    assertEquals(title, menu.getItemAtPosition(index).toString());
    menu.performItemClick(null, index, index);
  }

  /** MediaStore as the media scanner leaves it: every image is found, as row 7. */
  public static class ScannedMediaStore extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // Every query gets back the same single row, with _ID 7, whatever it asks for; the other
      // operations do nothing.
      MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
      cursor.addRow(new Object[] {7});
      return cursor;
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  @Test
  public void wallpaperCopiesThePhotoOffersSetAsAndToastsOnce() throws Exception {
    // Granting storage permission up front lets the copy run at once, without a permission
    // request.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Registers the fake at the MediaStore authority, so the gallery's lookup of the copied file
    // resolves to row 7.
    Robolectric.setupContentProvider(ScannedMediaStore.class, MediaStore.AUTHORITY);
    Gallery195179 gallery = startGallery();
    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Inspirational Quote Wallpapers");

    longPress(gallery, 0, 0, "Set as wallpaper");
    // The first copy is saved as wallpaper.jpg and must be byte-identical to photo_1.
    assertArrayEquals(asset(PHOTO_DIR + "photo_1.jpg"), Files.readAllBytes(new File(dir, "wallpaper.jpg").toPath()));
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    // The "Set as" intent carries the MediaStore Uri built from row 7, not a file path.
    assertEquals("content://media/external/images/media/7", setAs.getData().toString());

    gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    // Two wallpaper-changed broadcasts must still produce exactly one toast.
    gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

    longPress(gallery, 2, 0, "Set as wallpaper");
    // With wallpaper.jpg already there, the next copy gets the numbered name wallpaper1.jpg
    // instead of overwriting it.
    assertArrayEquals(asset(PHOTO_DIR + "photo_3.jpg"), Files.readAllBytes(new File(dir, "wallpaper1.jpg").toPath()));
  }

  @Test
  public void wallpaperWithPermissionDeniedCopiesNothing() {
    Gallery195179 gallery = startGallery();
    longPress(gallery, 0, 0, "Set as wallpaper");
    // Without the permission, the long press asks for it with request code 2, and this answer is
    // delivered with that same code.
    assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new int[] {PackageManager.PERMISSION_DENIED});
    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Inspirational Quote Wallpapers");
    assertFalse(new File(dir, "wallpaper.jpg").exists());
  }

  @Test
  public void shareOffersAProviderUriThatReadsBackThePhoto() throws Exception {
    Gallery195179 gallery = startGallery();
    // Index 1 of the long-press menu is "Share"; position 2 is the blue photo_3.
    longPress(gallery, 2, 1, "Share");
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
    String authority = "content://com.talviria.inspirationalwallpapersbackgrounds.provider.FileAssetProvider/";
    // The shared Uri is the FileAssetProvider authority followed by the asset path.
    assertEquals(authority + PHOTO_DIR + "photo_3.jpg", uri.toString());

    ContentResolver resolver = gallery.getContentResolver();
    byte[] photo = asset(PHOTO_DIR + "photo_3.jpg");
    try (InputStream in = resolver.openInputStream(uri)) {
      // Reading through the ContentResolver must return exactly the asset's bytes.
      assertArrayEquals(photo, in.readAllBytes());
    }
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      // A query answers with OpenableColumns, giving the file name and the byte size of the asset.
      assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
    }
    assertEquals("image/jpeg", resolver.getType(uri));
    try {
      // A path with no asset behind it must throw FileNotFoundException, and the message must
      // start with "Unable to open file".
      resolver.openInputStream(Uri.parse(authority + PHOTO_DIR + "missing.jpg"));
      fail();
    } catch (FileNotFoundException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to open file"));
    }
  }
}
