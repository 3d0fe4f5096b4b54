/*
 * Builds the JPEG files the image picker writes into and shows the dialog used after a permission
 * is refused. createTempImageFile puts a timestamp-prefixed file in a tmp folder under the app's
 * private files directory. showPermissionDialog builds an alert with a fixed title, and takes its
 * message and button labels from string resource ids.
 */
package com.daltaren.dating.images;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.daltaren.dating.utils.AppUtils;

import dating.lovn.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageFileUtils {

    /**
     * The folder has to exist before File.createTempFile runs, because createTempFile throws an
     * IOException for a missing directory. It adds random digits after the timestamp prefix, so
     * two calls in the same second still get distinct files.
     */
    public static File createTempImageFile(final Context context) {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File folder = new File(context.getFilesDir(), "tmp");
        File file = null;

        try {

            if (!folder.exists()) {
                folder.mkdir();
            }

            file = File.createTempFile(timeStamp, ".jpg", folder);

        } catch (IOException e) {
            AppUtils.logException(e);
            e.printStackTrace();
        }

        // Reached when the folder or file could not be created. The fallback names a file from the
        // timestamp alone and does not create it, so callers get a non-null File that may not
        // exist on disk.
        if (file == null) {
            file = new File(folder, timeStamp + ".jpg");
        }

        return file;
    }

    /**
     * The positive button runs the caller's listener and the negative one only dismisses. Touching
     * outside does not close the dialog, so the user has to choose.
     */
    public static void showPermissionDialog(Context context, int stringMessageId, final DialogInterface.OnClickListener okListener, int positiveId, int negativeId) {

        AlertDialog permissionDialog = new AlertDialog.Builder(context).create();

        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setTitle(R.string.permissionDenied);
        permissionDialog.setMessage(context.getString(stringMessageId));
        permissionDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(positiveId), okListener);
        permissionDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(negativeId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        permissionDialog.show();

    }

}
