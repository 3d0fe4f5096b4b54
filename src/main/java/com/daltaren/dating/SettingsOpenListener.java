/*
 * Dialog button handler for a finally denied camera permission. It dismisses the dialog and opens
 * this app's details page in the system settings, where the user can grant the permission.
 */
package com.daltaren.dating;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class SettingsOpenListener implements DialogInterface.OnClickListener {
    final CameraPermissionListener listener;

    SettingsOpenListener(CameraPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // open settings
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI carrying the app's own package name selects which app's settings page
        // opens. Request code 2 is not a code that VerificationActivity.onActivityResult acts on.
        Uri uri = Uri.fromParts("package", listener.activity.getPackageName(), null);
        intent.setData(uri);
        listener.activity.startActivityForResult(intent, 2);
    }
}
