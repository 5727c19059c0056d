package com.talviria.inspirationalwallpapersbackgrounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of a start, not a test: `mvn test -Dtest=LaunchApp` launches, under Robolectric
 * as the stand-in for a device, the activity that the manifest marks MAIN/LAUNCHER, found through
 * the package manager as a launcher would, lets it load, saves its window to target/screen.png
 * and prints which activity shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
  @Test
  public void launch() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    // Throws if the manifest declares no MAIN/LAUNCHER activity, and takes the first one if it
    // declares several.
    ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
    Class<? extends Activity> activityClass =
        Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(activityClass, main).setup().get();
    // Fifty 20 ms naps, each followed by draining the main looper, give about one second for
    // posted and background work to land before capture.
    for (int i = 0; i < 50; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    View window = activity.getWindow().getDecorView();
    // createBitmap throws on a zero width or height, so the decor view must already be laid out.
    Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(screen));
    // The path is relative to the working directory, so the target directory must already exist.
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Showing " + activity.getClass().getName() + ": " + activity.getTitle()
        + " (window saved to target/screen.png)");
  }
}
