/*
 * Handles the buttons of the storage-permission rationale dialog in the gallery activity. Only the
 * positive button acts, requesting write-storage permission with the activity's
 * pendingPermissionRequest code so the result reaches its onRequestPermissionsResult.
 */
package com.talviria.inspirationalwallpapersbackgrounds;

import android.Manifest.permission;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
  final Gallery195179 activity;

  PermissionRationaleListener(Gallery195179 activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
          // Request permission
          ActivityCompat.requestPermissions(activity, new String[]{permission.WRITE_EXTERNAL_STORAGE},
              activity.pendingPermissionRequest);
        break;
    }
  }
}
