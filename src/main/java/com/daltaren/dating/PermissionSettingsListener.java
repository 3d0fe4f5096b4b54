/*
 * Dialog button handler that dismisses the dialog and opens the system settings page for this app,
 * built from the activity's package name, so the camera permission can be granted there. Request
 * code 1 matches the permission requests.
 */
package com.daltaren.dating;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class PermissionSettingsListener implements DialogInterface.OnClickListener {

    final CameraPermissionCallback callback;

    PermissionSettingsListener(CameraPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", callback.activity.getPackageName(), null);
        intent.setData(uri);
        callback.activity.startActivityForResult(intent, 1);
    }
}
