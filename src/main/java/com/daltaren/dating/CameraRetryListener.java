/*
 * Dialog button handler that dismisses the rationale dialog and asks for the camera permission
 * again, using the listener's activity and permissions.
 */
package com.daltaren.dating;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class CameraRetryListener implements DialogInterface.OnClickListener {
    final CameraPermissionListener listener;

    CameraRetryListener(CameraPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Uses request code 3, the same code as CameraPermissionListener.onRequest.
        ActivityCompat.requestPermissions(listener.activity, listener.permissions, 3);
    }
}
