/*
 * Drives the camera permission flow for CreateVideoActivity. A grant opens the camera and starts
 * the preview if none is open yet. A rationale or a final denial shows a dialog whose listener
 * either retries the request or opens app settings. A request asks for the whole permission array
 * with request code 1.
 */
package com.daltaren.dating;

import androidx.core.app.ActivityCompat;

import com.daltaren.dating.images.ImageFileUtils;
import com.daltaren.dating.utils.PermissionHelper;

import dating.lovn.R;

import java.io.IOException;

class CameraPermissionCallback implements PermissionHelper.PermissionCallback {

    final CreateVideoActivity activity;
    final String[] permissions;

    CameraPermissionCallback(
            CreateVideoActivity activity,
            String[] permissions
    ) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void onShowRationale() {
        ImageFileUtils.showPermissionDialog(activity,
                R.string.permissionDeniedCamera,
                new PermissionRetryListener(this),
                R.string.tryAgain,
                R.string.yes);
    }

    @Override
    public void onGranted() {
        try {
            // Setup is skipped when the activity already holds an open camera, so a repeated grant
            // does not reopen it.
            if (activity.camera == null) {
                activity.initCamera();
                activity.startPreview();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequest() {
        ActivityCompat.requestPermissions(
                activity, permissions,
                1);
    }

    @Override
    public void onDenied() {
        ImageFileUtils.showPermissionDialog(activity,
                R.string.permissionFinallyDeniedCamera,
                new PermissionSettingsListener(this),
                R.string.yes,
                R.string.cancel);
    }
}
