/*
 * Turns the camera permission outcomes reported by PermissionHelper into actions on
 * VerificationActivity. It launches the camera when the permission is granted, asks the system
 * again, or shows a dialog that either retries or opens the app settings.
 */
package com.daltaren.dating;

import androidx.core.app.ActivityCompat;

import com.daltaren.dating.images.ImageFileUtils;
import com.daltaren.dating.utils.PermissionHelper;

import dating.lovn.R;

class CameraPermissionListener implements PermissionHelper.PermissionCallback {
    /**
     * Package-private so that CameraRetryListener and SettingsOpenListener can reuse the same
     * activity and permission list.
     */
    final VerificationActivity activity;
    final String[] permissions;

    CameraPermissionListener(VerificationActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void onShowRationale() {
        ImageFileUtils.showPermissionDialog(activity, R.string.permissionDeniedVerificationCamera, new CameraRetryListener(this), R.string.tryAgain, R.string.yes);
    }

    @Override
    public void onGranted() {
        activity.launchCamera();
    }

    @Override
    public void onRequest() {
        // Request code 3 is the one that VerificationActivity.onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(activity, permissions, 3);
    }

    @Override
    public void onDenied() {
        ImageFileUtils.showPermissionDialog(activity, R.string.permissionFinallyDeniedVerificationCamera, new SettingsOpenListener(this), R.string.yes, R.string.cancel);
    }
}
