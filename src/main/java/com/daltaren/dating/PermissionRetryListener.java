/*
 * Dialog button handler that dismisses the dialog and asks again for the callback's full
 * permission array, using request code 1 as onRequest does.
 */
package com.daltaren.dating;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class PermissionRetryListener implements DialogInterface.OnClickListener {

    final CameraPermissionCallback callback;

    PermissionRetryListener(CameraPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityCompat.requestPermissions(callback.activity, callback.permissions,
                1);
    }
}
