/*
 * Runs one image pick as a short-lived activity. The launching intent's action extra selects the
 * gallery or the camera, and the activity finishes with a result whose "image-path" extra holds
 * the image Uri. The camera path hands a FileProvider Uri for a temp file to a camera app and
 * returns that Uri unchanged. The gallery path accepts only JPEG, decodes the chosen image in the
 * background at a device-dependent maximum size, rewrites it into a new temp file and returns that
 * file's Uri.
 */
package com.daltaren.dating.images;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.daltaren.dating.utils.AppUtils;
import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import dating.lovn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImagePickActivity extends AppCompatActivity {

    public static final String TAG = ImagePickActivity.class.getSimpleName();
    private ProgressDialog progressDialog;
    /**
     * Set by launchCamera and restored in onCreate. onActivityResult either returns it or deletes
     * its file.
     */
    private Uri captureUri = null;
    private File captureFile = null;
    /**
     * Target of the gallery re-encode. Unlike the capture fields, it is not saved in the instance
     * state.
     */
    private File outputFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored first, because the camera result can be delivered to a recreated instance whose
        // fields would otherwise be null.
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("mImageCaptureUri");
            captureFile = (File) savedInstanceState.getSerializable("mImageCaptureFile");
        }

        // Every onSaveInstanceState writes the restoreState flag, so a recreated activity does not
        // launch the gallery or camera a second time while the first one is still open.
        if (savedInstanceState != null && savedInstanceState.getBoolean("restoreState")) {

            // nothing to do on restored state

        } else {

            String action = getIntent().getStringExtra("action");

            if (action != null) {

                switch (action) {

                    case "action-gallery":

                        // Removing the extra means a later read of this same intent finds no
                        // action.
                        getIntent().removeExtra("action");
                        pickFromGallery();
                        break;

                    case "action-camera":

                        getIntent().removeExtra("action");
                        launchCamera();
                        break;

                    // An unknown action ends the activity without setting a result. A missing
                    // extra skips the switch entirely.
                    default:
                        Log.e(TAG, "action required");
                        finish();
                        break;

                }

            }

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("restoreState", true);
        outState.putParcelable("mImageCaptureUri", captureUri);
        outState.putSerializable("mImageCaptureFile", captureFile);
    }

    /**
     * dismiss can throw IllegalArgumentException when the dialog's window is no longer attached.
     * Catching it lets the decode callbacks still reach finish.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        }
    }

    private void pickFromGallery() {

        // The MIME type is set here, and on Android 4.4 and later it is also passed through
        // EXTRA_MIME_TYPES. CATEGORY_OPENABLE limits the chooser to sources whose content can be
        // opened as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/jpeg");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] mimeTypes = new String[]{"image/jpeg"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }

        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            // Request code 1 marks gallery results in onActivityResult.
            startActivityForResult(
                    Intent.createChooser(intent, getString(R.string.actionChooser)), 1
            );
        } catch (ActivityNotFoundException anfe) {

            // When no app can handle the intent, the activity ends canceled right away.
            Toast.makeText(ImagePickActivity.this, "No image source available", Toast.LENGTH_SHORT)
                    .show();
            setResult(RESULT_CANCELED);
            finish();

        }

    }

    private void launchCamera() {

        captureFile = ImageFileUtils.createTempImageFile(ImagePickActivity.this);

        if (captureFile == null) {

            Toast.makeText(ImagePickActivity.this, "Can't create temp file. Check free space and try again.", Toast.LENGTH_SHORT)
                    .show();
            setResult(RESULT_CANCELED);
            finish();
            return;

        }

        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no installed app handles image capture, which leads to
        // the else branch.
        if (captureIntent.resolveActivity(getPackageManager()) != null) {

            try {

                // The authority must match the provider declared for this app, or getUriForFile
                // throws and the catch below shows a toast and cancels.
                captureUri = FileProvider.getUriForFile(ImagePickActivity.this, "dating.lovn.provider", captureFile);

                // The camera writes the full image to the file behind this Uri, and the activity
                // reads nothing back from the returned intent.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                captureIntent.putExtra("return-data", true);

                // Grant read and write access to the capture URI for every camera app
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The read flag on the intent does not cover writing, so read and write access are
                // also granted explicitly to each package that can handle the capture intent.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, captureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // Request code 2 marks camera results in onActivityResult.
                startActivityForResult(captureIntent, 2);

            } catch (Exception e) {

                // A failure from the provider, the grants or the launch is logged, and the
                // activity then ends canceled.
                e.printStackTrace();
                AppUtils.logException(e);

                Toast.makeText(ImagePickActivity.this, "Something went wrong", Toast.LENGTH_SHORT)
                        .show();
                setResult(RESULT_CANCELED);
                finish();

            }

        } else {

            Toast.makeText(ImagePickActivity.this, "Can't take picture", Toast.LENGTH_LONG)
                    .show();
            setResult(RESULT_CANCELED);
            finish();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Camera result: the picture is already in captureFile, so success only wraps captureUri.
        // Any other result deletes that file so no empty temp file stays behind.
        if (requestCode == 2) {

            if (resultCode == RESULT_OK) {

                // The caller receives the content Uri from FileProvider, not a file Uri.
                Intent resultData = new Intent();
                resultData.putExtra("image-path", captureUri);

                setResult(RESULT_OK, resultData);

            } else {

                try {
                    // The delete goes through the FileProvider that issued the Uri, which removes
                    // the underlying file. A null Uri skips it.
                    if (captureUri != null) ImagePickActivity.this.getContentResolver().delete(captureUri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                setResult(RESULT_CANCELED);

            }

            finish();

        } else if (requestCode == 1) {

            // Gallery result: an OK result with no intent or no data Uri falls through to the last
            // cancel branch.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {

                try {

                    // Checking mime-type of chosen file
                    String extension = null;
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    // getType can return null for an unknown type, which makes the extension null.
                    // That case is let through, and only a known non-JPEG type is refused. For
                    // example, "image/png" gives "png" and is rejected, while "image/jpeg" passes.
                    extension = mime.getExtensionFromMimeType(ImagePickActivity.this.getContentResolver().getType(data.getData()));

                    if (extension != null && (!extension.equals("jpeg") && !extension.equals("jpg"))) {

                        Toast.makeText(ImagePickActivity.this, "File type not supported. Please select JPEG-Image.", Toast.LENGTH_SHORT)
                                .show();
                        setResult(RESULT_CANCELED);
                        finish();
                        return;

                    }

                    // The dialog stays up until one of the decode callbacks dismisses it.
                    progressDialog = ProgressDialog.show(this, null, getString(R.string.processing));

                    outputFile = ImageFileUtils.createTempImageFile(ImagePickActivity.this);

                    if (outputFile == null) {

                        Toast.makeText(ImagePickActivity.this, "Can't create temp file. Check free space and try again.", Toast.LENGTH_SHORT)
                                .show();
                        setResult(RESULT_CANCELED);
                        finish();
                        return;
                    }

                    // This file Uri is both the decode target and the Uri returned to the caller.
                    final Uri outputUri = Uri.fromFile(outputFile);
                    // The limit is derived from the device and passed as both the required width
                    // and height, so a large picture comes back reduced.
                    final int maxBitmapSize = BitmapLoadUtils.calculateMaxBitmapSize(ImagePickActivity.this);

                    // The decode runs in the background. The activity finishes from
                    // onBitmapLoaded, and on failure with a toast and a canceled result.
                    BitmapLoadUtils.decodeBitmapInBackground(ImagePickActivity.this, data.getData(), outputUri, maxBitmapSize, maxBitmapSize, new BitmapLoadCallback() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, ExifInfo exifInfo, String imageInputPath, String imageOutputPath) {

                                    // Dismissed first so that the dialog does not outlive the
                                    // activity finished below.
                                    dismissProgress();

                                    FileOutputStream fos = null;
                                    try {

                                        // Opening the stream truncates outputFile, so the decoded
                                        // bitmap replaces whatever the decode step wrote there.
                                        // Quality 100 keeps JPEG loss to a minimum.
                                        fos = new FileOutputStream(outputFile);

                                        // Writing the bitmap to the output stream
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                                    } catch (Exception e) {

                                        AppUtils.logException(e);
                                        e.printStackTrace();

                                    } finally {
                                        // Flush and close run even when compress failed, so the
                                        // length check below sees the final file.
                                        if (fos != null) {
                                            try {
                                                fos.flush();
                                                fos.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // RESULT_OK is set only for a readable, non-empty output.
                                    // Otherwise the activity finishes without setting a result,
                                    // and the caller gets the default canceled result.
                                    if (outputUri != null && outputFile != null && outputFile.exists() && outputFile.canRead() && outputFile.length() > 0) {

                                        Intent resultData = new Intent();
                                        resultData.putExtra("image-path", outputUri);
                                        setResult(RESULT_OK, resultData);

                                    } else {

                                        Log.e(TAG, "file or file uri is null");

                                    }

                                    finish();
                                }

                                @Override
                                public void onFailure(Exception bitmapWorkerException) {

                                    // Dismiss the progress dialog
                                    dismissProgress();

                                    // A failed decode ends canceled. The logging call is wrapped
                                    // so that an exception from it cannot stop finish from
                                    // running.
                                    Toast.makeText(ImagePickActivity.this, R.string.picFileError, Toast.LENGTH_SHORT)
                                            .show();
                                    try {
                                        AppUtils.logException(bitmapWorkerException);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    Log.e(TAG, "onFailure: setImageUri", bitmapWorkerException);
                                    setResult(RESULT_CANCELED);
                                    finish();

                                }
                            }
                    );

                } catch (Exception e) {

                    // Errors thrown while starting the decode, such as while reading the MIME
                    // type, show the same toast as a failed decode and are logged.
                    Toast.makeText(ImagePickActivity.this, R.string.picFileError, Toast.LENGTH_SHORT)
                            .show();
                    try {
                        AppUtils.logException(e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    e.printStackTrace();

                }

            } else if (resultCode == RESULT_CANCELED) {

                // Deleting empty file
                if (outputFile != null) {
                    // outputFile is assigned only in the success branch, so this deletes a file
                    // only when an earlier gallery result in this same instance created one.
                    try {
                        outputFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setResult(RESULT_CANCELED);
                finish();

            } else {

                // Any other result code, and an OK result with no data, also ends canceled.
                setResult(RESULT_CANCELED);
                finish();

            }

        }

    }

}
