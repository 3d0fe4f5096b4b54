/*
 * Decides how a runtime permission request should proceed and reports the outcome through one of
 * four callbacks instead of returning a value. Below Android 6.0 it reports granted at once.
 * Otherwise it checks the current grant, then whether a rationale should be shown, then a
 * per-permission "first time" flag kept in the "preference_permission" preferences.
 */
package com.daltaren.dating.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        if (!isMarshmallowOrLater()) {
            callback.onGranted();
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                callback.onShowRationale();
            } else {
                // With no rationale due, the stored flag separates the first ask from later ones:
                // onRequest fires once per permission, and every later call that reaches this
                // point gets onDenied. The rationale branch leaves the flag untouched.
                if (isFirstTimeLaunch(activity, permission)) {
                    markLaunched(activity, permission);
                    callback.onRequest();
                } else {
                    callback.onDenied();
                }
            }
        }
    }

    private static boolean isFirstTimeLaunch(Activity activity, String permission) {
        SharedPreferences prefs = activity.getSharedPreferences("preference_permission", Context.MODE_PRIVATE);
        // Defaults to true when the key is absent, so a permission that has never been seen counts
        // as a first time.
        return prefs.getBoolean("is_app_launched_first_time_" + permission, true);
    }

    private static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static void markLaunched(Activity activity, String permission) {
        SharedPreferences permissionPreference = activity.getSharedPreferences("preference_permission", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = permissionPreference.edit();
        editor.putBoolean("is_app_launched_first_time_" + permission, false);
        editor.apply();
    }

    public interface PermissionCallback {
        void onRequest();
        void onGranted();
        void onDenied();
        void onShowRationale();
    }
}
